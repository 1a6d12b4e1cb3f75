// Stand-in for X5's WebResourceError: the error of a failed load.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}
