/*
 * Stores the two on/off flags and the device unique id in one private SharedPreferences file. init
 * must run before any other call. Until it does, every read logs an error and returns a default
 * (NO for flags, "" for the id), and every write logs an error and is dropped. Flags are stored as
 * the names of Status constants.
 */
package com.obvifen.sdk.core.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvifen.sdk.core.config.StorageConfig;
import com.obvifen.sdk.core.log.QdJvLog;

/**
 * SharedPreferences 操作类
 */
public class SharedPreferencesService {

    private static final String TAG = SharedPreferencesService.class.getName();

    private static final String KEY_FIRST_LOGIN = "first_login";
    private static final String KEY_SWITCH_ACCOUNT = "switch_account";
    private static final String KEY_UNIQUE_ID = "unique_id";

    private static SharedPreferences sp;

    public static void init(Context context) {
        // Keeps one static handle, and a second call replaces it. MODE_PRIVATE limits the file to
        // this app.
        sp = context.getSharedPreferences(StorageConfig.CONSTANT_XML_NAME_NEW, Context.MODE_PRIVATE);
    }

    /**
     * 是否已经登录过(首次显示开始页后设为 YES)
     */
    public static boolean isFirstLogin() {
        return getStatus(KEY_FIRST_LOGIN) == Status.YES;
    }

    public static void setFirstLoginStatus(Status status) {
        putStatus(KEY_FIRST_LOGIN, status);
    }

    /**
     * 是否正在切换账号(切换时登录页不自动登录)
     */
    public static boolean isSwitchAccount() {
        return getStatus(KEY_SWITCH_ACCOUNT) == Status.YES;
    }

    public static void setSwitchAccount(Status status) {
        putStatus(KEY_SWITCH_ACCOUNT, status);
    }

    /**
     * 设备唯一标识, 没有时为 null (开始页据此显示"一键注册")
     */
    public static String getUniqueId() {
        if (sp == null) {
            QdJvLog.error(TAG, "SharedPreferencesService 未初始化");
            // When not initialized this returns "", but when initialized with no stored value it
            // returns null. Callers have to treat both as "no id".
            return "";
        }
        return sp.getString(KEY_UNIQUE_ID, null);
    }

    public static void setUniqueId(String uniqueId) {
        if (sp == null) {
            QdJvLog.error(TAG, "SharedPreferencesService 未初始化");
            return;
        }
        // apply() writes to disk in the background, but the in-memory value is visible to the next
        // read at once.
        sp.edit().putString(KEY_UNIQUE_ID, uniqueId).apply();
    }

    private static Status getStatus(String key) {
        if (sp == null) {
            QdJvLog.error(TAG, "SharedPreferencesService 未初始化");
            return Status.NO;
        }
        // Only the exact string "YES" reads as YES. A missing key, or any other stored string,
        // reads as NO.
        return Status.YES.name().equals(sp.getString(key, Status.NO.name())) ? Status.YES : Status.NO;
    }

    private static void putStatus(String key, Status status) {
        if (sp == null) {
            QdJvLog.error(TAG, "SharedPreferencesService 未初始化");
            return;
        }
        sp.edit().putString(key, status.name()).apply();
    }
}
