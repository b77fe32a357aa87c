/*
 * Input validators for the registration and real-name forms. The two check methods return IS_OK or
 * a user-facing reason string, while the real-name and ID checks return booleans. Every rule is a
 * precompiled pattern, and the ID check adds a weighted checksum for the 18-digit form.
 */
package com.obvifen.sdk.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class FormatUtils {

    /**
     * 校验通过
     */
    public static final String IS_OK = "ok";

    /**
     * 0x21 to 0x7e is printable ASCII without the space, so letters, digits and symbols pass,
     * while spaces and non-ASCII characters fail.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,20}$");
    /**
     * Eleven digits, starting with 1 and followed by a digit from 3 to 9; for example, 13812345678
     * passes and 12812345678 fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * From 2 to 15 characters, each in the common CJK range or the middle dot; Latin letters and
     * spaces fail.
     */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,15}$");
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[0-9Xx]$");
    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");

    /**
     * One weight per digit for the first 17 digits; the weighted sum modulo 11 indexes
     * ID_CHECK_CODES to give the expected last character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 密码: 6-20 位字母、数字或符号, 通过时返回 IS_OK, 否则返回原因
     */
    public static String checkPassword(String password, Context context) {
        if (password == null || password.length() == 0) {
            return "密码不能为空";
        }
        if (!PASSWORD.matcher(password).matches()) {
            return "密码须为6-20位字母、数字或符号";
        }
        return IS_OK;
    }

    /**
     * 手机号: 11 位大陆手机号, 通过时返回 IS_OK, 否则返回原因
     */
    public static String checkPhoneNumber(String phone, Context context) {
        if (phone == null || phone.length() == 0) {
            return "手机号不能为空";
        }
        if (!PHONE.matcher(phone).matches()) {
            return "手机号格式不正确";
        }
        return IS_OK;
    }

    /**
     * 真实姓名: 2-15 个汉字(可含间隔号)
     */
    public static boolean isValidRealName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /**
     * 身份证号: 18 位且校验码正确, 或 15 位数字
     */
    public static boolean isValidIdNumber(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        // The 15-digit form is accepted on the pattern alone, with no checksum.
        if (ID_15.matcher(idNumber).matches()) {
            return true;
        }
        if (!ID_18.matcher(idNumber).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Example: a weighted sum of 100 gives 100 % 11 = 1, so the last character must be '0'. A
        // lower-case x passes because it is uppercased before the comparison.
        return Character.toUpperCase(idNumber.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }
}
