/*
 * Network checks. One asks the system whether a connection is active, using a context stored by
 * init. The other makes a blocking GET to see whether a URL answers at all. isNetworkConnected
 * returns false until init has run.
 */
package com.obvifen.sdk.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvifen.sdk.core.log.QdJvLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具
 */
public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getName();

    private static final int TIMEOUT_MS = 3000;

    private static Context sContext;

    public static void init(Context context) {
        // Storing the application context means the static field does not keep an Activity alive.
        // The passed context is used only when the application context is null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 是否有可用网络
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected() {
        if (sContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 域名是否可用: 有任何 http 应答即为可用. 不能在主线程调用
     */
    public static boolean isDomainAvailable(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            QdJvLog.info(TAG, "域名检测 " + url + " : " + code);
            // getResponseCode returns -1 when the reply is not valid HTTP. Any real status counts
            // as available, including 404 or 500.
            return code > 0;
        } catch (IOException e) {
            QdJvLog.error(TAG, "域名不可用 " + url + " : " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
