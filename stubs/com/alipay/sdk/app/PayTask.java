// Stand-in for the Alipay pay SDK (com.alipay.sdk.app.PayTask, not served): no Alipay app here, so a
// payment answers "6001" (user cancelled, unpaid) unless a test set the next result first.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextStatus;

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus the next payV2 call answers (e.g. "9000" paid). */
    public static void setNextResult(String resultStatus) {
        nextStatus = resultStatus;
    }

    /**
     * Returns at once on any thread; the SDK's payV2 blocks until the payment ends, so it must run
     * off the main thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextStatus;
        nextStatus = null;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status != null ? status : "6001");
        result.put("memo", status != null ? "" : "cancelled");
        result.put("result", "");
        return result;
    }
}
