/*
 * Thin wrapper over android.util.Log. Each level prefixes the tag with "QdJvLog-" and passes the
 * message through String.valueOf, so debug("Pay", null) logs "null" under the tag "QdJvLog-Pay".
 * Init ignores its context.
 */
package com.obvifen.sdk.core.log;

import android.content.Context;
import android.util.Log;

/**
 * sdk 日志, 输出到 android.util.Log
 */
public class QdJvLog {

    private static final String PREFIX = "QdJvLog-";

    public static void Init(Context context) {
        Log.i(PREFIX + "init", "QdJvLog 初始化");
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
