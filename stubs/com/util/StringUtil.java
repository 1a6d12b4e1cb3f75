// Stand-in for the media SDK's StringUtil: string checks, handed on to the framework's TextUtils.
package com.util;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
