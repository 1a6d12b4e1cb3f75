// Stand-in for the Alipay SDK's PayTask: no Alipay here, so every payment answers failed (resultStatus 4000, unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * This returns at once, while the Alipay SDK's payV2 blocks until the payment ends and so is
     * called off the main thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay not available");
        return result;
    }
}
