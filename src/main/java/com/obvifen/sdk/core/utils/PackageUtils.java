/*
 * Reads this app's package name and version from PackageManager. It also tells whether the package
 * in WECHAT_PACKAGE is installed, and whether payment through it requires that package. Every
 * lookup goes through getPackageInfo, which turns "not installed" into null.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obvifen.sdk.core.log.QdJvLog;

/**
 * 应用信息
 */
public class PackageUtils {

    private static final String TAG = PackageUtils.class.getName();

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * 微信支付前是否要求已安装微信
     */
    private static final boolean CHECK_WECHAT_INSTALLED = true;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // Gives "" when the lookup fails or the package has no version name.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // Gives 0 when the lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeChatAvailable(Context context) {
        return getPackageInfo(context, WECHAT_PACKAGE) != null;
    }

    /**
     * 微信支付是否需要安装微信
     */
    public static boolean isWeChatInstallRequired() {
        // Returns a compile-time constant, so changing the rule means changing
        // CHECK_WECHAT_INSTALLED.
        return CHECK_WECHAT_INSTALLED;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is an expected result, so it is logged at debug level and returned
            // as null. Other exceptions are not caught.
            QdJvLog.debug(TAG, "未找到应用: " + packageName);
            return null;
        }
    }
}
