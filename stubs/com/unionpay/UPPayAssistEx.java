/*
 * Stand-in for UnionPay's payment assistant (a billing service is not rebuilt here): it logs the
 * order it was given and pays nothing.
 */
package com.unionpay;

import android.content.Context;
import android.util.Log;

public final class UPPayAssistEx {
    private UPPayAssistEx() {
    }

    /**
     * Opens nothing; the library starts its payment screen.
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Log.i("UPPayAssistEx", "startPay: tn=" + tn + " mode=" + mode + " (stand-in, nothing paid)");
        return 0;
    }
}
