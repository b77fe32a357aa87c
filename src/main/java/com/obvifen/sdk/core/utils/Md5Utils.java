/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 lower-case hex characters. A null input throws
 * NullPointerException.
 */
package com.obvifen.sdk.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5 工具
 */
public class Md5Utils {

    /**
     * 返回小写十六进制的 md5 值
     */
    public static String md5Digest(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(src.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a negative byte into 0 to 255, so -1 is written as "ff". The
                // width of 2 keeps a leading zero, so 10 is written as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this is not an expected path. It is
            // rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
