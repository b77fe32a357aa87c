/*
 * Confirmation dialog that shows the account name and reports the user's choice through
 * DelCallback. Confirm calls onDel with the same account object the dialog was given and then
 * cancels the dialog, so onCancel follows onDel on that path. The cancel button, and any other
 * cancel of the dialog such as the back key, call only onCancel.
 */
package com.obvifen.sdk.feature.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.ResUtil;

public class DeleteUserDialog extends Dialog {
    private Context mContext;
    public View mainView;
    public Button confirmBt;
    public Button cancelBt;
    public ImageView senconTx;
    private TextView username;
    public DeleteUserDialog(Context context, AccountUtils.Local_Account delAccount, DelCallback cb) {
        // The theme and layout are looked up by resource name through ResUtil, not through
        // generated R ids.
        super(context,ResUtil.getStyleId(context,"obvifen_download_dialog"));
        mContext = context;
        mainView = LayoutInflater.from(context).inflate(
                ResUtil.getLayoutId(context, "obvifen_delete_sure"), null);
        mainView.setBackgroundResource(ResUtil.getDrawableId(context, "obvifen_pay_dailog_shape"));
        setContentView(mainView);

        // Views are looked up only after setContentView, because findViewById searches the content
        // set just above.
        username = findViewById(ResUtil.getId(mContext,"obvifen_delete_user"));
        username.setText(delAccount.username);

        cancelBt = findViewById(ResUtil.getId(context,"obvifen_delete_cancel_btn"));
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        confirmBt = findViewById(ResUtil.getId(context,"obvifen_delete_confirm_btn"));
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb.onDel(delAccount);
                cancel();
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cb.onCancel();
                if(DeleteUserDialog.this.isShowing()){
                    dismiss();
                }
            }
        });
    }
}
