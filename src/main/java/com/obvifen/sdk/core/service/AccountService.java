/*
 * Keeps SDK login accounts in a local SQLite table named native, through one static SQLiteUtils
 * helper that init must create before any query runs. Lookups by name lower-case it with the
 * default locale and Base64-encode it through EncryptUtils before matching user_name.
 * getAccountByName decodes the stored name and password when it reads them. List reads sort by
 * last_login_time, newest first, so the first valid entry is the most recent login. Every read and
 * write of the table goes through a synchronized method, so they do not interleave on the
 * singleton.
 */
package com.obvifen.sdk.core.service;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.utils.EncryptUtils;
import com.obvifen.sdk.core.utils.SQLiteUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 本地数据库操作类
 */
public class AccountService {

    /**
     * Created lazily by getInstance. The constructor is private, so no other instance can be made.
     */
    private static AccountService instance;
    /**
     * Static and set only by init. Every query method uses it, so calling one before init fails.
     * Calling init again replaces the helper.
     */
    private static SQLiteUtils db;

    private AccountService() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static AccountService getInstance() {

        if (instance == null) {
            synchronized (AccountService.class) {
                if (instance == null) {
                    instance = new AccountService();
                }
            }
        }
        return instance;
    }

    /**
     * Because the create statement is create-if-not-exists, repeated init calls leave stored rows
     * intact. is_valid and auto_login are integer flags, and last_login_time is the integer that
     * list reads sort by.
     */
    public void init(Context context) {
        db = new SQLiteUtils(context);
        db.createTable("create table if not exists native ( _id integer primary key autoincrement , "
                + "user_id varchar(100),user_name varchar(100),user_password varchar(100),"
                + "is_valid integer, auto_login integer, last_login_time integer);");
    }

    /**
     * Returns only rows with is_valid=1, newest last_login_time first. Rows for which
     * buildSdkAccountFromCursor returns null are skipped, so the list can be shorter than the row
     * count. The result is an empty list, not null, when nothing matches.
     */
    private synchronized ArrayList<SdkAccount> getAllValidAccounts() {

        ArrayList<SdkAccount> list = new ArrayList<>();
        SQLiteDatabase sqd;
        sqd = db.getWritableDatabase();
        String sql = "is_valid=1";
        Cursor c = sqd.query("native", null, sql, null, null, null,
                "last_login_time desc");

        // moveToFirst is false on an empty result, which skips the loop and leaves the list empty.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                SdkAccount account = SdkAccount.buildSdkAccountFromCursor(c);
                if (account != null) {
                    list.add(account);
                }
                c.moveToNext();
            }
        }
        c.close();

        return list;
    }

    /**
     * Returns the most recently logged-in valid account, because the list is sorted by
     * last_login_time descending. Returns null when no valid row exists. Example: valid rows with
     * times 100 and 250 give the row with 250.
     */
    public SdkAccount getFirstAccountData() {
        ArrayList<SdkAccount> dbAccounts = getAllValidAccounts();

        if (dbAccounts.size() > 0) {
            return dbAccounts.get(0);
        } else {
            return null;
        }
    }

    /**
     * 检索所有的用户数据
     */
    public synchronized ArrayList<SdkAccount> getAllAccounts() {
        // Unlike getAllValidAccounts there is no where clause, so accounts marked invalid are
        // included. Each built account is also logged.
        ArrayList<SdkAccount> userList = new ArrayList<>();
        SQLiteDatabase sqd;
        sqd = db.getReadableDatabase();
        Cursor c = sqd.query("native", null, null, null, null, null,
                "last_login_time desc");

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                SdkAccount account = SdkAccount.buildSdkAccountFromCursor(c);
                if (account != null) {
                    Logger.d("DBHelper.getAllAccounts() - ", account.toString());
                    userList.add(account);
                }
                c.moveToNext();
            }
        }
        c.close();
        return userList;
    }

    /**
     * 将一个帐号设为无效
     *
     * @param username
     * @return 更新的行数，失败时为 -1
     */
    public synchronized int setAccountInvalid(String username) {
        // -1 means a blank name or an exception, 0 means no row matched the encoded name, and a
        // positive value counts the rows marked invalid.
        int rst = -1;
        if (username == null || "".equals(username)) {
            return rst;
        }

        try {
            // The name is lower-cased with the default locale before encoding, so only a row
            // stored under the encoding of the lower-case form matches.
            username = EncryptUtils.DO_ENCRYPT_BASE64(username.toLowerCase
                    (Locale.getDefault()));
            SQLiteDatabase sqd = db.getWritableDatabase();
            ContentValues val = new ContentValues();
            // Rows are flagged, not deleted, so getAllAccounts still returns them while
            // getAllValidAccounts drops them.
            val.put("is_valid", 0);
            rst = sqd.update("native", val, "user_name=?", new String[]{username});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rst;
    }

    /**
     * 通过用户名获取帐号信息
     *
     * @param username
     */
    public synchronized SdkAccount getAccountByName(String username) {
        // A blank name returns null, but a name with no stored row returns this unfilled account.
        // Callers therefore get two different results for "not found".
        SdkAccount account = new SdkAccount();
        if (username == null || "".equals(username)) {
            return null;
        }

        username = EncryptUtils.DO_ENCRYPT_BASE64(username.toLowerCase
                (Locale.getDefault()));
        SQLiteDatabase sqd = db.getWritableDatabase();

        Cursor c = sqd.query("native", null, "user_name=?",
                new String[]{username}, null, null, null);
        // Only the first matching row is read. Name and password are Base64-decoded, while user_id
        // and the numeric fields are taken as stored.
        if (c != null && c.moveToFirst()) {
            account.auto_login = c.getInt(c.getColumnIndex("auto_login"));
            account.is_valid = c.getInt(c.getColumnIndex("is_valid"));
            account.last_login_time = c.getLong(c
                    .getColumnIndex("last_login_time"));
            account.user_id = c.getString(c.getColumnIndex("user_id"));
            account.user_name = EncryptUtils.DO_DECRYPT_BASE64(c.getString(c
                    .getColumnIndex("user_name")));
            account.user_password = EncryptUtils.DO_DECRYPT_BASE64(c
                    .getString(c.getColumnIndex("user_password")));
        }

        if (c != null) {
            c.close();
        }

        return account;
    }

    /**
     * 判断用户信息是否已经储存到本地数据库
     *
     * @param account
     */
    @SuppressLint("DefaultLocale")
    public synchronized boolean isAccountPresent(SdkAccount account) {

        // Both branches run the same lookup by lower-cased, encoded name. Only the branch for a
        // non-empty password first returns false when account.isEmpty() is true. account and its
        // user_name are dereferenced, so neither may be null.
        if ("".equals(account.user_password)) {
            String username = EncryptUtils.DO_ENCRYPT_BASE64(account.user_name
                    .toLowerCase(Locale.getDefault()));
            SQLiteDatabase sqd = db.getWritableDatabase();

            Cursor c = sqd.query("native", null, "user_name=?",
                    new String[]{username}, null, null, null);
            // Presence means at least one row with that name, whatever its is_valid value.
            if (c.getCount() < 1) {
                c.close();
                return false;
            }
            c.close();
            return true;
        } else {
            if (account.isEmpty()) {
                return false;
            }

            String username = EncryptUtils.DO_ENCRYPT_BASE64(account.user_name
                    .toLowerCase(Locale.getDefault()));
            SQLiteDatabase sqd = db.getWritableDatabase();

            Cursor c = sqd.query("native", null, "user_name=?",
                    new String[]{username}, null, null, null);
            if (c.getCount() < 1) {
                c.close();
                return false;
            }
            c.close();
            return true;
        }
    }

    /**
     * 插入新用户
     *
     * @param account
     */

    public synchronized void insertNewAccount(SdkAccount account) {

        // A null or empty account is only logged, and nothing is written.
        if (account == null || account.isEmpty()) {
            Logger.e("DBHelper", "DBHelper.insertNewAccount() - " + account);
            return;
        }

        try {
            SQLiteDatabase sqd = db.getWritableDatabase();
            // insert returns the new row id, or -1 on failure, so only a positive result is logged
            // as an added row.
            long rst = sqd.insert("native", null, account.toContentValues());
            if (rst > 0) {
                Logger.e("DBHelper", "DBHelper.insertNewAccount() - " + account.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新用户信息
     *
     * @param account
     */
    public synchronized int updateAccount(SdkAccount account) {

        // Returns the number of rows updated, or -1 when the update throws.
        int rst = -1;
        // An account with an empty password keeps the stored one. A null account goes to the update
        // below, which fails with -1.
        if (account != null && account.isEmpty()) {
            String userName = account.user_name;
            // The name is encoded as given, without the lower-casing that setAccountInvalid and
            // the lookups apply.
            String encodedName = EncryptUtils.DO_ENCRYPT_BASE64(userName);
            Log.e("isaccmovetofirst", "isaccmovetofirst" + userName);
            SQLiteDatabase sqd = db.getWritableDatabase();
            Cursor c = sqd.query("native", null, "user_name=?",
                    new String[]{encodedName}, null, null, null);

            // 密码为空时沿用数据库中已保存的密码 (only when the name has a stored row)
            if ("".equals(account.user_password) && c.moveToFirst()) {
                account.user_password = EncryptUtils.DO_DECRYPT_BASE64(c.getString(c.getColumnIndex("user_password")));
            }

            try {

                // On an exception the cursor is closed in the catch block before returning -1,
                // because the close after the try block is skipped.
                rst = sqd.update("native", account.toContentValues(), "user_name=?", new String[]{encodedName});
                if (rst > 0) {
                    Logger.d("DBHelper.updateAccount(...)", "update a record");
                }

            } catch (Exception e) {
                e.printStackTrace();
                c.close();
                return -1;
            }

            c.close();

            return rst;
        }

        // Path for non-empty accounts: the values from toContentValues overwrite every row whose
        // user_name equals the encoded name. The result is 0 if no row matches.
        try {
            SQLiteDatabase sqd = db.getWritableDatabase();
            String username = EncryptUtils.DO_ENCRYPT_BASE64(account.user_name);

            rst = sqd.update("native", account.toContentValues(), "user_name=?",
                    new String[]{username});
            if (rst > 0) {
                Logger.d("DBHelper.updateAccount(...)", "update a record");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rst;
    }

    /**
     * 删除本地数据库中某个用户信息
     *
     * @param username
     */
    public synchronized boolean deleteAccountByUsername(String username) {

        // Returns true only when at least one row was removed. The name is lower-cased and encoded
        // as in setAccountInvalid, so both methods target the same rows.
        int res = -1;
        if (username == null || "".equals(username)) {
            return false;
        }

        username = EncryptUtils.DO_ENCRYPT_BASE64(username
                .toLowerCase(Locale.getDefault()));
        SQLiteDatabase sqd = db.getWritableDatabase();
        res = sqd.delete("native", "user_name=?", new String[]{username});

        return res > 0;
    }

    /**
     * 删除本地数据库所有账户信息
     */
    public synchronized boolean deleteAllAccounts() {
        // Deletes every row, valid or not. Returns false on an already empty table, since zero
        // rows are removed.
        int res;

        SQLiteDatabase sqd = db.getWritableDatabase();
        res = sqd.delete("native", null, null);

        return res > 0;
    }
}
