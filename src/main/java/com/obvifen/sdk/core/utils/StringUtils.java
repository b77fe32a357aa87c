/*
 * Returns true for any non-null string of length one or more, so whitespace such as " " counts as
 * valid.
 */
package com.obvifen.sdk.core.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 字符串不为 null 且不为空
     */
    public static boolean isStringValid(String str) {
        return str != null && str.length() > 0;
    }
}
