/*
 * Stand-in for Alipay's payment task (a billing service is not rebuilt here). It answers unpaid
 * (resultStatus 6001) unless a test's own call to setNextResultStatus chose another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static final String UNPAID = "6001";
    private static String nextResultStatus = UNPAID;

    /**
     * Ignores the activity, which the library's task uses to open its pay screen.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next pay call answers with. */
    public static void setNextResultStatus(String status) {
        nextResultStatus = status;
    }

    public String pay(String orderInfo) {
        Log.i("PayTask", "pay: " + orderInfo);
        String status = nextResultStatus;
        nextResultStatus = UNPAID;
        return "resultStatus={" + status + "};memo={stand-in: nothing was paid};result={}";
    }
}
