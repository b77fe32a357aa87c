/*
 * Remembers the context's package name, keeps the previous one when the context is null, and logs
 * it at info level.
 */
package com.obvifen.sdk.core.log;

import android.content.Context;
import android.util.Log;

/**
 * 日志初始化
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    private static String sPackageName = "";

    public static void init(Context context) {
        if (context != null) {
            sPackageName = context.getPackageName();
        }
        Log.i(TAG, "日志初始化: " + sPackageName);
    }
}
