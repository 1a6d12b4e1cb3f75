package com.galvavik.core.api.result;

import java.io.Serializable;

/** The "data" part of an API reply; each endpoint has its own kind. */
public interface ResultData extends Serializable {
}
