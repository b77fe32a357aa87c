/*
 * Builds the minor-confirmation dialog from a layout with a cancel button and a confirm button.
 * The Builder collects optional click listeners. create inflates the view, wires both buttons and
 * returns the dialog without showing it, so the caller must call show. Each button forwards to its
 * listener with the dialog and the matching DialogInterface button constant. With no listener set,
 * a button only dismisses the dialog; when a listener is set, dismissing is left to that listener.
 */
package com.obvifen.sdk.feature.realname;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obvifen.obvifen_sdk_lib.R;

/**
 * 未成年人确认提示框：实名信息为未成年人时，认证前告知防沉迷的游戏时间与充值限制
 */
public class TeenagerConfirmDialog extends Dialog {

    public TeenagerConfirmDialog(Context context) {
        // Always uses the download dialog style, so the builder takes no theme parameter.
        super(context, R.style.obvifen_download_dialog);
    }

    public static class Builder {
        private Context mContext;
        private DialogInterface.OnClickListener mNegativeListener;//取消
        private DialogInterface.OnClickListener mPositiveListener;//继续认证

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            mPositiveListener = listener;
            return this;
        }

        /**
         * Listeners are read when a button is clicked, not when create runs, so setters called
         * after create still affect the returned dialog.
         */
        public TeenagerConfirmDialog create() {
            // Final so that the click handlers can pass this same dialog to the listeners.
            final TeenagerConfirmDialog dialog = new TeenagerConfirmDialog(mContext);
            // Inflated with a null parent, so layout params on the root of the layout file are not
            // applied; the background drawable is then set on the root view in code.
            View view = LayoutInflater.from(mContext).inflate(R.layout.obvifen_teenager_confirm, null);
            view.setBackgroundResource(R.drawable.obvifen_pay_dailog_shape);
            dialog.setContentView(view);

            Button cancel = view.findViewById(R.id.obvifen_teenager_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            Button confirm = view.findViewById(R.id.obvifen_teenager_confirm);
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
