/*
 * Shows a cancelable alert for a permission that was refused for good. The positive button opens
 * this app's page in the system settings, and the negative button only closes the alert. The
 * method keeps no state, so each call builds and shows a new alert.
 */
package com.obvifen.sdk.core.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.log.QdJvLog;

/**
 * 权限被永久拒绝时的提示框, 可跳转到应用设置页
 */
public class PermissionSettingDialog {

    private static final String TAG = PermissionSettingDialog.class.getName();

    public static void showWarningDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.obvifen_core_permission_title)
                .setMessage(R.string.obvifen_core_permission_message)
                .setCancelable(true)
                .setPositiveButton(R.string.obvifen_core_permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The "package" URI built from this context's package name makes the
                        // settings screen open on this app rather than on the general app list.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        // Starting an activity from a context that is not an Activity, such as an
                        // application or service context, needs FLAG_ACTIVITY_NEW_TASK, or
                        // startActivity throws.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // If no activity on the device handles the intent, the failure is logged
                        // and the click does nothing more, so the app does not crash.
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            QdJvLog.error(TAG, "打开设置页失败: " + e.getMessage());
                        }
                    }
                })
                .setNegativeButton(R.string.obvifen_core_permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
