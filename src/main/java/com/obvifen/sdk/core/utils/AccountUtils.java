/*
 * Keeps the locally saved accounts in one text file, newest first. Each line holds a Base64
 * username, a Base64 password and a validity int, separated by commas. Every public method reads
 * the whole file and, if it changes anything, writes the whole file back. Because the methods are
 * static synchronized, calls within the process run one at a time, so a read-modify-write in
 * updateLocalAccounts is not interleaved with another. If StorageUtils has no context, reads give
 * an empty list and writes do nothing.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;

import com.obvifen.sdk.core.config.StorageConfig;
import com.obvifen.sdk.core.log.QdJvLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 本地保存的账号密码(下拉列表和自动登录使用)
 * 文件 StorageConfig.CONSTANT_ACCOUNTS_PASSWORDS_FILE, 每行一个账号: 用户名,密码,是否有效
 * (用户名和密码经 EncryptUtils 编码), 最新的在最前
 */
public class AccountUtils {

    private static final String TAG = AccountUtils.class.getName();

    public static final int ACCOUNT_VALID = 1;
    public static final int ACCOUNT_INVALID = 0;

    /**
     * Plain record for one line of the file. The no-argument constructor gives an empty name and
     * password marked valid.
     */
    public static class Local_Account {
        public String username;
        public String password;
        public int isValid;

        public Local_Account() {
            this.username = "";
            this.password = "";
            this.isValid = ACCOUNT_VALID;
        }

        public Local_Account(String username, String password, int isValid) {
            this.username = username;
            this.password = password;
            this.isValid = isValid;
        }
    }

    /**
     * 最新的有效账号 {用户名, 密码}, 没有时为 {"", ""}
     */
    public static synchronized String[] getNewestAccount() {
        // The list is in newest-first order, so the first valid entry is the newest valid one.
        // Invalid entries before it are skipped.
        for (Local_Account account : readAccounts()) {
            if (account.isValid == ACCOUNT_VALID) {
                return new String[]{account.username, account.password};
            }
        }
        return new String[]{"", ""};
    }

    /**
     * 本地账号列表, 最新的在最前
     *
     * @param onlyValid 为 true 时只返回有效账号
     */
    public static synchronized ArrayList<Local_Account> getLocalAccountsAsArrayList(boolean onlyValid) {
        ArrayList<Local_Account> list = new ArrayList<>();
        for (Local_Account account : readAccounts()) {
            // With onlyValid false, every parsed line is returned, including entries whose isValid
            // is neither 0 nor 1.
            if (!onlyValid || account.isValid == ACCOUNT_VALID) {
                list.add(account);
            }
        }
        return list;
    }

    /**
     * 保存账号: 已有同名账号时更新密码并设为最新; isValid 为 0 时删除该账号
     */
    public static synchronized void updateLocalAccounts(Local_Account account) {
        // A null account or an unusable username is logged and ignored, so the file is left
        // untouched.
        if (account == null || !StringUtils.isStringValid(account.username)) {
            QdJvLog.error(TAG, "updateLocalAccounts 用户名为空");
            return;
        }
        ArrayList<Local_Account> accounts = readAccounts();
        Iterator<Local_Account> it = accounts.iterator();
        while (it.hasNext()) {
            // Removes every entry with the same username, so duplicates already in the file are
            // also collapsed.
            if (account.username.equals(it.next().username)) {
                it.remove();
            }
        }
        // Any isValid other than 0 re-inserts the account at index 0. For example, a file [b, a]
        // updated with a becomes [a, b], and with a at isValid 0 becomes [b]. A null password is
        // stored as "".
        if (account.isValid != ACCOUNT_INVALID) {
            accounts.add(0, new Local_Account(account.username,
                    account.password == null ? "" : account.password, account.isValid));
        }
        writeAccounts(accounts);
    }

    private static File getAccountsFile() {
        Context context = StorageUtils.getContext();
        if (context == null) {
            QdJvLog.error(TAG, "StorageUtils 未初始化, 无法读写本地账号");
            return null;
        }
        return StorageUtils.getFile(context, StorageConfig.CONSTANT_ACCOUNTS_PASSWORDS_FILE);
    }

    private static ArrayList<Local_Account> readAccounts() {
        ArrayList<Local_Account> accounts = new ArrayList<>();
        File file = getAccountsFile();
        if (file == null) {
            return accounts;
        }
        String content = StorageUtils.readFile(file);
        for (String line : content.split("\n")) {
            // The -1 limit keeps trailing empty fields. So "dXNlcg==,,1" still splits into three
            // fields, with an empty password, instead of two.
            String[] fields = line.trim().split(",", -1);
            // Lines without exactly three fields are skipped. This includes the empty piece after
            // the final newline, or after a blank file.
            if (fields.length != 3) {
                continue;
            }
            try {
                accounts.add(new Local_Account(EncryptUtils.DO_DECRYPT_BASE64(fields[0]),
                        EncryptUtils.DO_DECRYPT_BASE64(fields[1]), Integer.parseInt(fields[2])));
            } catch (IllegalArgumentException e) {
                QdJvLog.error(TAG, "本地账号记录无法读取: " + e.getMessage());
            }
        }
        return accounts;
    }

    private static void writeAccounts(ArrayList<Local_Account> accounts) {
        File file = getAccountsFile();
        if (file == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Local_Account account : accounts) {
            sb.append(EncryptUtils.DO_ENCRYPT_BASE64(account.username)).append(',')
                    .append(EncryptUtils.DO_ENCRYPT_BASE64(account.password)).append(',')
                    .append(account.isValid).append('\n');
        }
        // The whole file is replaced with the rebuilt list, one line per account, each ending in a
        // newline.
        StorageUtils.writeFile(file, sb.toString());
    }
}
