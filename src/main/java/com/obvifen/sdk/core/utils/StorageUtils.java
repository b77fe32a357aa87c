/*
 * Keeps small text files under the app's external files directory, or under its internal files
 * directory when external storage is unavailable. init must run first: it stores the application
 * context that writeSDCard and readUniqueIdFromSDCard depend on, and it sets up the file
 * downloader. The IMEI and MAC readers take a context of their own instead. Files are written
 * whole as UTF-8 and read back line by line, and each reader returns one trimmed line, or "" for a
 * missing file, a missing line or a read error.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.obvifen.sdk.core.config.StorageConfig;
import com.obvifen.sdk.core.log.QdJvLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 外部存储上的文件读写; 路径取自 StorageConfig, 放在应用的外部文件目录下
 * (无外部存储时为应用的文件目录)
 */
public class StorageUtils {

    private static final String TAG = StorageUtils.class.getName();

    //imei文件: 第一行 imei, 第二行生成时间
    private static final String IMEI_FILE = "/Android/data/code/IME.DAT";
    //mac文件: 第一行 mac, 第二行生成时间
    private static final String MAC_FILE = "/Android/data/code/MAC.DAT";

    /**
     * Set only by init and null until then, which the unique-id methods and getContext callers
     * must allow for.
     */
    private static Context sContext;

    public static void init(Context context) {
        // Prefers the application context so the static field doesn't hold a short-lived context,
        // and falls back to the given context when getApplicationContext returns null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // 下载器在第一次创建任务前需要 context (悬浮窗图片和游戏下载)
        FileDownloader.setup(sContext);
    }

    /**
     * 保存设备唯一标识
     */
    public static void writeSDCard(String uniqueId) {
        // Without init the write is dropped and only logged, and nothing is thrown to the caller.
        if (sContext == null) {
            QdJvLog.error(TAG, "StorageUtils 未初始化");
            return;
        }
        writeFile(getFile(sContext, StorageConfig.CONSTANT_IMSI_FILE_NEW), uniqueId);
    }

    /**
     * 读取保存的设备唯一标识, 没有时为 ""
     */
    public static String readUniqueIdFromSDCard() {
        if (sContext == null) {
            return "";
        }
        return readLine(getFile(sContext, StorageConfig.CONSTANT_IMSI_FILE_NEW), 0);
    }

    public static String readImeiFromSDCard(Context context) {
        return readLine(getFile(context, IMEI_FILE), 0);
    }

    /**
     * These four readers differ only in file and line index, and each returns "" when the file or
     * the requested line is missing.
     */
    public static String readImeiTimeFromSDCard(Context context) {
        return readLine(getFile(context, IMEI_FILE), 1);
    }

    public static String readMacFromSDCard(Context context) {
        return readLine(getFile(context, MAC_FILE), 0);
    }

    public static String readMacTimeFromSDCard(Context context) {
        return readLine(getFile(context, MAC_FILE), 1);
    }

    /**
     * StorageConfig 路径对应的文件
     */
    static File getFile(Context context, String path) {
        // getExternalFilesDir returns null when external storage isn't available, and the path is
        // then resolved under the internal files directory, so a file written in one place isn't
        // found in the other.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // The path starts with "/", but File(parent, child) still places it under root, giving for
        // example root + "/Android/data/code/IME.DAT".
        return new File(root, path);
    }

    /**
     * Package-private access to the context set by init, which is null before init.
     */
    static Context getContext() {
        return sContext;
    }

    static void writeFile(File file, String content) {
        File dir = file.getParentFile();
        // Creates missing parent directories first; if that fails the write is skipped and logged,
        // and the caller sees no error.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            QdJvLog.error(TAG, "创建目录失败: " + dir);
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so each write replaces the old content
            // instead of appending.
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            QdJvLog.error(TAG, "写文件失败: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static String readFile(File file) {
        // A missing file reads as "", which readLine turns into "" for every index.
        if (!file.exists()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Joins lines with \n and drops the final line break, so "a\nb\n" on disk comes
                // back as "a\nb".
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } catch (IOException e) {
            QdJvLog.error(TAG, "读文件失败: " + e.getMessage());
            // A read error discards any lines already read and returns "".
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }

    private static String readLine(File file, int index) {
        // Splitting "" gives one empty element, so for a missing file index 0 yields "" and index
        // 1 falls outside the array and also yields ""; for a file "abc \n12", index 0 gives
        // "abc", index 1 gives "12" and index 2 gives "".
        String[] lines = readFile(file).split("\n");
        return index < lines.length ? lines[index].trim() : "";
    }
}
