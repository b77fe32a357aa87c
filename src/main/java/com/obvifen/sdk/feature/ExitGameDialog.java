/*
 * Builds a one-button message dialog in the SDK's dialog style. The Builder keeps the context and
 * an optional confirm listener, and create inflates the layout, sets the text and wires the
 * button. When a listener was set, the confirm tap goes to it with the dialog and BUTTON_POSITIVE,
 * and closing the dialog is left to that listener. Without a listener, the tap simply dismisses
 * the dialog. create does not show the dialog; the caller calls show.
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

/**
 * 带消息退出登录后，下次显示登录界面时弹出的提示框（如服务器要求下线的原因）
 */
public class ExitGameDialog extends Dialog {

    public ExitGameDialog(Context context) {
        super(context, R.style.obvifen_download_dialog);
    }

    public static class Builder {
        private Context mContext;
        private DialogInterface.OnClickListener mPositiveListener;//确定

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            mPositiveListener = listener;
            return this;
        }

        public ExitGameDialog create(String message) {
            final ExitGameDialog dialog = new ExitGameDialog(mContext);
            // Inflated with no parent, so the root's own layout parameters are not applied before
            // the view becomes the dialog's content.
            View view = LayoutInflater.from(mContext).inflate(R.layout.obvifen_exit_game, null);
            view.setBackgroundResource(R.drawable.obvifen_pay_dailog_shape);
            dialog.setContentView(view);

            TextView messageView = view.findViewById(R.id.obvifen_exit_message);
            messageView.setText(message);
            Button confirm = view.findViewById(R.id.obvifen_exit_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return dialog;
        }
    }
}
