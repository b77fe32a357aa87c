/*
 * Stand-in for the ad service's device-value helper (an ad service is not rebuilt here): a() gives
 * the JSON object the SDK forwards with its reports.
 */
package com.qq.gdt.action;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class d_2 {
    private d_2() {
    }

    public static JSONObject a() {
        JSONObject value = new JSONObject();
        try {
            value.put("model", Build.MODEL);
            value.put("sdk_int", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return value;
    }
}
