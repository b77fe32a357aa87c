/*
 * Collects device and network facts from Android system services. It also resolves the stored
 * device unique id from SharedPreferences first and the storage card second. Each getter catches
 * failures or null results and returns "", so callers get a string and not an exception. The only
 * state read is what SharedPreferencesService and StorageUtils already hold.
 */
package com.obvifen.sdk.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.service.SharedPreferencesService;

/**
 * 设备信息
 */
public class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getName();

    /**
     * 没有设备唯一标识时的值
     */
    private static final String DEFAULT_UNIQUE_ID = "default";

    /**
     * imei, 没有权限或取不到时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // On most versions getDeviceId throws SecurityException without the phone-state
                // permission. The catch below turns that into "" as well.
                String imei = tm.getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            QdJvLog.error(TAG, "获取imei失败: " + e.getMessage());
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 设备标识: 有 imei 时为 imei, 否则为 android id
     */
    public static String getDeviceId(Context context) {
        String imei = getIMEI(context);
        // An empty imei, caused by a missing permission, no telephony service or a failure, falls
        // through to the Android ID. The result can still be "" if that is missing too.
        if (StringUtils.isStringValid(imei)) {
            return imei;
        }
        return getAndroidId(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                // getMacAddress is called twice, once for the null check and once for the value. A
                // null address gives "".
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            QdJvLog.error(TAG, "获取mac失败: " + e.getMessage());
        }
        return "";
    }

    /**
     * 网络类型: wifi 或 mobile; 无网络时为 ""
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Any connected type other than wifi, not only cellular, is reported as "mobile".
                // A network that exists but is not connected gives "".
                return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            }
        } catch (Exception e) {
            QdJvLog.error(TAG, "获取网络类型失败: " + e.getMessage());
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getDevType() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 设备唯一标识: 先取 SharedPreferences, 再取存储卡文件, 都没有时为 "default"
     */
    public static String readUniqueId() {
        String uniqueId = SharedPreferencesService.getUniqueId();
        // Rejects both the null that getUniqueId returns when nothing is stored and the "" it
        // returns before SharedPreferencesService.init, so either case moves on to the storage
        // card.
        if (StringUtils.isStringValid(uniqueId)) {
            return uniqueId;
        }
        uniqueId = StorageUtils.readUniqueIdFromSDCard();
        if (StringUtils.isStringValid(uniqueId)) {
            return uniqueId;
        }
        // Every device without a stored id gets this same constant, so it does not tell devices
        // apart.
        return DEFAULT_UNIQUE_ID;
    }
}
