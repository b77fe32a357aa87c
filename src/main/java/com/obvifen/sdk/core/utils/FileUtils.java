/*
 * File helpers. One checks whether a file exists under assets. One turns a picked-file Uri into a
 * file system path by querying content providers. One builds a FileDownloader task that only logs
 * its outcome. getPath and getDataColumn work together: getPath picks the provider Uri and
 * selection from the kind of document, and getDataColumn reads the path from the first matching
 * row. Every failure gives false or null rather than an exception.
 */
package com.obvifen.sdk.core.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obvifen.sdk.core.log.QdJvLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getName();

    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * assets 下的文件是否存在, 参数形如 file:///android_asset/xxx.html
     */
    public static boolean assetFileExists(Context context, String url) {
        String name = url.startsWith(ASSET_PREFIX) ? url.substring(ASSET_PREFIX.length()) : url;
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            // Opening the stream is the only test. The stream is closed in finally and never read.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 文件选择结果的 uri 转为文件路径, 无法转换时为 null
     */
    public static String getPath(Context context, Uri uri) {
        // Before KitKat, or for a Uri that is not a document Uri, the method goes straight to the
        // scheme checks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                // Example: document id "primary:DCIM/a.jpg" gives "<external storage
                // dir>/DCIM/a.jpg". Volumes other than primary fall through to the null return
                // below.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Some download document ids carry the path itself after "raw:". That path is
                // returned as it is.
                if (docId.startsWith("raw:")) {
                    return docId.substring("raw:".length());
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Example: "image:42" queries the images table for _id 42. An unknown type, or an
                // id with no ":", gives null.
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content Uri is queried directly for its data column.
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * 下载任务(未开始), 文件保存为 dirPath/fileName
     */
    public static BaseDownloadTask createDownloadTask(Context context, final String url, String dirPath, String fileName) {
        final String path = dirPath + File.separator + fileName;
        // The task is only configured here, and the caller has to start it. The path is dirPath
        // and fileName joined by the platform separator, so dirPath should not end in one.
        return FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        QdJvLog.info(TAG, "下载完成: " + path);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        QdJvLog.error(TAG, "下载失败: " + url + " " + e.getMessage());
                    }
                });
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Asks only for the DATA column, so column index 0 below is that column.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            QdJvLog.error(TAG, "获取文件路径失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
