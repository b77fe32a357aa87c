/*
 * Stand-in for the ad service's action reporter (an ad service is not rebuilt here): it logs each
 * call under the tag "GDTAction".
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class GDTAction {
    private static final String TAG = "GDTAction";

    private GDTAction() {
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.i(TAG, "init: userActionSetId=" + userActionSetId);
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    /**
     * Only logs; the library's logAction reports the action to its server.
     */
    public static void logAction(String action, JSONObject params) {
        Log.i(TAG, "logAction: " + action + " " + params);
    }
}
