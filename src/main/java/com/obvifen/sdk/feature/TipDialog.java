/*
 * Shows a titled notice dialog with a single confirm button and reports its closing through the
 * callback. The confirm button only dismisses, and the dismiss listener is the one place
 * dialogFinish is called, so the game hears of the close whichever way it happens.
 */
package com.obvifen.sdk.feature;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.protocol.IQdTipDialogCallback;

/**
 * 登录前显示服务器下发的提示（公告），关闭后回调 dialogFinish
 */
public class TipDialog {

    /**
     * The callback is used with no null check, so callers must pass one; the dialog is shown at
     * once and no handle to it is returned.
     */
    public static void showMsg(Context context, String title, String content, final IQdTipDialogCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.obvifen_download_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.obvifen_tip_dialog, null);
        view.setBackgroundResource(R.drawable.obvifen_pay_dailog_shape);
        dialog.setContentView(view);

        TextView titleView = view.findViewById(R.id.obvifen_tip_title);
        titleView.setText(title);
        TextView contentView = view.findViewById(R.id.obvifen_tip_content);
        contentView.setText(content);
        Button confirm = view.findViewById(R.id.obvifen_tip_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 按钮和返回键关闭都会走到这里
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.dialogFinish();
            }
        });
        dialog.show();
    }
}
