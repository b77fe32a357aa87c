/*
 * Hands a fixed pair of permissions, phone state and external storage write, to PermissionActivity
 * along with the caller's callback, and offers a direct check of whether READ_PHONE_STATE is
 * currently granted.
 */
package com.obvifen.sdk.core.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class PermissionHelper {
    private static final String TAG = PermissionHelper.class.getCanonicalName();
    private static boolean isShow = false;

    public static void request(Context context, PermissionCallback callback) {
        Map<String, PermissionStatus> permissionMap = new HashMap<>();
        permissionMap.put(Manifest.permission.READ_PHONE_STATE, PermissionStatus.GRANTED);
        permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionStatus.GRANTED);
        PermissionActivity.request(context, permissionMap, callback);
    }


    /**
     * Uses ContextCompat for the check and returns true only when the result equals
     * PERMISSION_GRANTED.
     */
    public static boolean isReadPhoneStateGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

}
