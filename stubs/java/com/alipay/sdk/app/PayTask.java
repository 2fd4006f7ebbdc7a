/*
 * Stand-in for the Alipay SDK's pay call (billing, not available here). It pays nothing: every
 * order comes back as cancelled by the user (resultStatus 6001), so a screen shows its unpaid
 * result. Only a test's own call may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set by a test only; null answers unpaid. */
    public static String testResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo and showLoading and returns at once, whereas Alipay's call blocks while
     * its payment screen runs.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testResultStatus == null ? "6001" : testResultStatus);
        result.put("result", "");
        result.put("memo", testResultStatus == null ? "用户取消" : "");
        return result;
    }
}
