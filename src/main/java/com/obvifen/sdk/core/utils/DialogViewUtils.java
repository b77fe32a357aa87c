/*
 * Shows and closes the loading dialog. The caller keeps the Dialog that showWaitingDialog returns
 * and later passes it to cancelDialog.
 */
package com.obvifen.sdk.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.obvifen.obvifen_sdk_lib.R;

/**
 * 等待框
 */
public class DialogViewUtils {

    /**
     * 显示可取消的等待框
     */
    public static Dialog showWaitingDialog(Context context, DialogInterface.OnCancelListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.obvifen_core_waiting_dialog);
        dialog.setCancelable(true);
        // The back key cancels the dialog and calls the listener, but a touch outside it does
        // nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * 关闭等待框
     */
    public static void cancelDialog(Dialog dialog) {
        // A null dialog, or one already closed, is ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
