package com.galvavik.core.api.result.data;

import com.galvavik.core.api.result.ResultData;

/** Reply data of an operation: whether it succeeded. */
public class BooleanResultData implements ResultData {
    /**
     * RequestFactory's mapper fills this field directly; it stays false when the reply has no
     * success property.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
