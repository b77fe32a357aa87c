/*
 * Asks the user for runtime permissions and reports one status per permission. request() checks
 * what is already granted and either answers at once or starts this activity. An intent can't
 * carry the callback, so the callback and the result map travel through static fields, which
 * deliverResult clears. onCreate asks only for what is still missing, and
 * onRequestPermissionsResult sorts each answer into GRANTED, REJECT or REJECT_NO_ASK before
 * delivering.
 */
package com.obvifen.sdk.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.obvifen.sdk.core.log.QdJvLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 透明的权限申请页: 申请尚未授权的权限, 记录每个结果, 回调后关闭
 */
public class PermissionActivity extends Activity {

    private static final String TAG = PermissionActivity.class.getName();
    private static final int REQUEST_CODE = 0x5d1;

    /**
     * 页面由 intent 启动, 回调和结果放在静态字段中
     */
    private static PermissionCallback sCallback;
    private static Map<String, PermissionStatus> sPermissions;

    /**
     * 申请权限; 全部已授权时直接回调, 否则打开本页申请
     */
    public static void request(Context context, Map<String, PermissionStatus> permissions, PermissionCallback callback) {
        // Works on a copy, so the caller's map is never changed; entries not yet granted keep the
        // status the caller gave.
        Map<String, PermissionStatus> results = new HashMap<>(permissions);
        boolean allGranted = true;
        for (String permission : results.keySet()) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                results.put(permission, PermissionStatus.GRANTED);
            } else {
                allGranted = false;
            }
        }
        // Below Android M permissions are not requested at run time, so the callback gets the map
        // as it stands, with ungranted entries at their given status.
        if (allGranted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            QdJvLog.debug(TAG, "权限已全部授权");
            callback.getPermissionRes(results);
            return;
        }

        sCallback = callback;
        sPermissions = results;
        Intent intent = new Intent(context, PermissionActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sPermissions == null) {
            // When the page opens with no pending request, for example after deliverResult has
            // already cleared the statics, there is nothing to ask, so it closes.
            finish();
            return;
        }
        // 页面重建时系统会再次送回申请结果, 不重复申请
        if (savedInstanceState != null) {
            return;
        }
        List<String> needRequest = new ArrayList<>();
        for (String permission : sPermissions.keySet()) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                sPermissions.put(permission, PermissionStatus.GRANTED);
            } else {
                needRequest.add(permission);
            }
        }
        if (needRequest.isEmpty()) {
            deliverResult();
            return;
        }
        QdJvLog.debug(TAG, "申请权限: " + needRequest);
        requestPermissions(needRequest.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || sPermissions == null) {
            return;
        }
        // The loop is bounded by both arrays. An interrupted request arrives with empty arrays,
        // and then every entry keeps its earlier status and is delivered as it is.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                sPermissions.put(permission, PermissionStatus.GRANTED);
            } else if (shouldShowRequestPermissionRationale(permission)) {
                sPermissions.put(permission, PermissionStatus.REJECT);
            } else {
                sPermissions.put(permission, PermissionStatus.REJECT_NO_ASK);
            }
        }
        deliverResult();
    }

    /**
     * 把结果交给回调(只一次)并关闭本页
     */
    private void deliverResult() {
        PermissionCallback callback = sCallback;
        Map<String, PermissionStatus> results = sPermissions;
        // The statics are cleared before the callback runs. The callback can therefore start a new
        // request(), and a later result for this page returns early instead of delivering twice.
        sCallback = null;
        sPermissions = null;
        finish();
        if (callback != null) {
            callback.getPermissionRes(results);
        }
    }
}
