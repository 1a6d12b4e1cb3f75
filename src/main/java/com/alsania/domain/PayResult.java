package com.alsania.domain;

import java.util.Map;

/** The result map of an Alipay payment: resultStatus ("9000" paid, "8000" pending, "6001" cancelled), result and memo. */
public class PayResult {
    private String resultStatus;
    private String result;
    /**
     * Stored but never returned; there is no getter for memo.
     */
    private String memo;

    /**
     * A null map leaves all three fields null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() { return resultStatus; }
    public String getResult() { return result; }
}
