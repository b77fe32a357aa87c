/*
 * Maps one row of the local account table to fields and back. toContentValues prepares a row for
 * writing and encodes name and password; buildSdkAccountFromCursor reverses that for the cursor's
 * current row, so both must agree on column names and encoding. isEmpty tells whether an account
 * lacks a name or a password.
 */
package com.obvifen.sdk.core.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.utils.EncryptUtils;

import java.util.Locale;

/**
 * 本地数据库中的账号 (AccountService 的 native 表)
 */
public class SdkAccount {

    private static final String TAG = SdkAccount.class.getName();

    public String user_id;
    public String user_name;
    public String user_password;
    public int is_valid;
    public int auto_login;
    public long last_login_time;

    /**
     * 用户名或密码为空
     */
    public boolean isEmpty() {
        return user_name == null || "".equals(user_name)
                || user_password == null || "".equals(user_password);
    }

    /**
     * 写入数据库的值: 用户名转小写后编码, 密码编码, 登录时间为当前时间
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        // The name is lowercased with the device's default locale before encoding, so "Tom" and
        // "tom" become the same stored value; a null name is passed on as null.
        values.put("user_name", EncryptUtils.DO_ENCRYPT_BASE64(user_name == null ? null
                : user_name.toLowerCase(Locale.getDefault())));
        values.put("user_password", EncryptUtils.DO_ENCRYPT_BASE64(user_password));
        values.put("is_valid", is_valid);
        values.put("auto_login", auto_login);
        // The last_login_time field is ignored here: every write stamps the current time.
        values.put("last_login_time", System.currentTimeMillis());
        return values;
    }

    /**
     * 从当前行构造账号(已解码), 无法使用的行返回 null
     */
    public static SdkAccount buildSdkAccountFromCursor(Cursor c) {
        try {
            SdkAccount account = new SdkAccount();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, and
            // the catch below turns that into null.
            account.user_id = c.getString(c.getColumnIndexOrThrow("user_id"));
            account.user_name = EncryptUtils.DO_DECRYPT_BASE64(c.getString(c.getColumnIndexOrThrow("user_name")));
            account.user_password = EncryptUtils.DO_DECRYPT_BASE64(c.getString(c.getColumnIndexOrThrow("user_password")));
            account.is_valid = c.getInt(c.getColumnIndexOrThrow("is_valid"));
            account.auto_login = c.getInt(c.getColumnIndexOrThrow("auto_login"));
            account.last_login_time = c.getLong(c.getColumnIndexOrThrow("last_login_time"));
            // A row whose name decodes to null or empty is dropped. An empty password is still
            // returned, and isEmpty() is how callers catch that case.
            if (account.user_name == null || "".equals(account.user_name)) {
                return null;
            }
            return account;
        } catch (IllegalArgumentException e) {
            QdJvLog.error(TAG, "账号记录无法读取: " + e.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        return "SdkAccount{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", is_valid=" + is_valid +
                ", auto_login=" + auto_login +
                ", last_login_time=" + last_login_time +
                '}';
    }
}
