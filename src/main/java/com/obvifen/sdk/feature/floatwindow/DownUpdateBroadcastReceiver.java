/*
 * Opens the package installer when a download that was registered through addDownloadId finishes.
 * Callers record the DownloadManager id after enqueueing it. The receiver ignores every other
 * broadcast and any completion whose id is not in the shared static set. It removes the id on the
 * first match, so a repeated broadcast for the same id cannot launch the installer twice.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 下载完成广播：浮窗网页下载的安装包完成后打开安装界面
 */
public class DownUpdateBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DownUpdateReceiver";

    /**
     * 需要下载完成后安装的下载id
     */
    private static final Set<Long> mDownloadIds = new HashSet<Long>();

    public static synchronized void addDownloadId(long id) {
        mDownloadIds.add(id);
    }

    private static synchronized boolean removeDownloadId(long id) {
        return mDownloadIds.remove(id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // A missing extra gives -1, which then passes the check only if -1 itself was registered.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (!removeDownloadId(id)) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apkUri = downloadManager.getUriForDownloadedFile(id);
        Log.e(TAG, "download complete id=" + id + " uri=" + apkUri);
        // 下载失败时没有文件
        if (apkUri == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context here is not an Activity; the read grant lets the
        // installer open the content URI that DownloadManager returned.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
