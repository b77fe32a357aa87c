/*
 * Stand-in for the logging library com.orhanobut.logger, which no registry here serves: the members
 * this SDK calls, writing to android.util.Log under the tag "Logger".
 */
package com.orhanobut.logger;

import android.util.Log;

import java.util.Arrays;

public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void json(String json) {
        Log.d(TAG, json);
    }

    private static String format(String message, Object... args) {
        // Args are appended, unlike the library, which formats them into message with
        // String.format.
        return args.length == 0 ? message : message + " " + Arrays.toString(args);
    }
}
