/*
 * Builds a server init URL from fixed package, language and platform segments plus the caller's
 * system language, device id and trailing type, then sends it through BaseHttp with the caller's
 * callback and logs it. The version segment is derived from a fixed version name by padding each
 * minor part to three digits.
 */
package com.ixtalix.hzw.http;

import com.lorriria.driverlibrary.util.LogUtil;

public class InitHttp {
    public static void queryInitUrl(String sysLanguageType, String device_id, String type, final BaseHttp.RequestCallback requestCall) {
        String initUrl = "https://api.initserver.example/pack/init"
                + "/packageName/com.lsh.gdt" + "/version/" + getVersionNum() + "/language/zh" + "/platform/android" + "/channelLanguage/zh" + "/sysLanguage/" + sysLanguageType + "/deviceId/" + device_id + type;
        BaseHttp.okhttpRequest(initUrl, requestCall);
        LogUtil.i("initUrl", initUrl);
    }

    public static String getVersionNum() {
        String versionName = "1.1.7";
        String versionRegex = "\\.";
        String[] versionSplit = versionName.split(versionRegex);
        // For "1.1.7" the parts are "1", "1", "7", which become "1" + "001" + "007" = "1001007".
        return versionSplit[0] + getVersionCode(versionSplit[1]) + getVersionCode(versionSplit[2]);
    }

    private static String getVersionCode(String versionCode) {
        // One or two digit parts are zero-padded to three digits, and longer parts pass through
        // unchanged.
        switch (versionCode.length()) {
            case 1:
                versionCode = "00" + versionCode;
                break;
            case 2:
                versionCode = "0" + versionCode;
                break;
        }
        return versionCode;
    }
}
