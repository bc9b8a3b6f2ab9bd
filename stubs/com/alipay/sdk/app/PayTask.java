// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). The served SDK hands the order to the Alipay app
// or its web checkout, neither of which exists here. This billing stand-in has no way to pay: every payV2 call
// answers unpaid, resultStatus "4000" (order payment failed), so nothing is ever unlocked through it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", orderInfo == null || orderInfo.isEmpty()
                ? "no order information" : "no payment channel in this build");
        return result;
    }
}
