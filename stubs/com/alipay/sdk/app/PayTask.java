// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). The served SDK hands the order to the Alipay app
// or its web checkout, neither of which exists here. This billing stand-in has no way to pay: payV2 answers
// unpaid, resultStatus "4000" (order payment failed), so nothing is ever unlocked through it. Only test code may
// replace the answer (the static hook below) to play a paid one.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** What payV2 answers for an order; tests alone replace it. */
    public interface Answer {
        Map<String, String> payV2(String orderInfo);
    }

    public static final Answer UNPAID = new Answer() {
        @Override
        public Map<String, String> payV2(String orderInfo) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", orderInfo == null || orderInfo.isEmpty()
                    ? "no order information" : "no payment channel in this build");
            return result;
        }
    };

    public static volatile Answer answer = UNPAID;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return answer.payV2(orderInfo);
    }
}
