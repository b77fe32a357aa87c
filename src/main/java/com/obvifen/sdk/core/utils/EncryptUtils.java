/*
 * Base64 encodes and decodes UTF-8 text for the account file. Null input gives null output.
 */
package com.obvifen.sdk.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编码与解码, 本地保存的账号和密码使用
 */
public class EncryptUtils {

    public static String DO_ENCRYPT_BASE64(String src) {
        if (src == null) {
            return null;
        }
        // NO_WRAP keeps line breaks out of the output. Base64 output never contains a comma, so an
        // encoded field cannot break the account file's comma-separated, one-per-line layout.
        return Base64.encodeToString(src.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String DO_DECRYPT_BASE64(String src) {
        if (src == null) {
            return null;
        }
        return new String(Base64.decode(src, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
