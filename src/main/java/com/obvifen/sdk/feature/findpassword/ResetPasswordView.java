/*
 * Last reset step: shows the account chosen on the list page, reads a new password with a
 * show/hide toggle, and sends it through RequestHelper. The account is read from UserConfig once,
 * when the page is built, so the list page must store it before this view is created.
 */
package com.obvifen.sdk.feature.findpassword;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;

/**
 * 找回密码第三步：为选中的帐号设置新密码
 * 成功后 PhoneApi 保存帐号并通知打开登录界面（带入帐号和新密码）
 */
public class ResetPasswordView extends LinearLayout implements View.OnClickListener {

    private long mLastOnclickTime = 0;
    private Context mContext;
    ImageView obvifenResetBack;//返回
    TextView obvifenResetAccount;//要重设密码的帐号
    EditText obvifenResetPassword;//新密码
    ImageView obvifenResetEye;//查看密码
    TextView obvifenResetConfirm;//确定

    public ResetPasswordView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.obvifen_reset_password, this);
        initView();
    }

    /***
     * 初始化布局控件内容
     */
    private void initView() {
        obvifenResetBack = findViewById(R.id.obvifen_reset_back);
        obvifenResetBack.setOnClickListener(this);
        obvifenResetAccount = findViewById(R.id.obvifen_reset_account);
        // Read only here, so choosing another account later needs a new instance of this page.
        obvifenResetAccount.setText(UserConfig.getInstance().getmResetPasswordAccount());
        obvifenResetPassword = findViewById(R.id.obvifen_reset_password);
        obvifenResetEye = findViewById(R.id.obvifen_reset_eye);
        obvifenResetEye.setOnClickListener(this);
        obvifenResetConfirm = findViewById(R.id.obvifen_reset_confirm);
        obvifenResetConfirm.setOnClickListener(this);

        // 默认隐藏密码
        obvifenResetEye.setSelected(false);
        // The text class with the password variation masks the characters; the eye toggle switches
        // between this and the visible-password variation.
        obvifenResetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onClick(View v) {
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.obvifen_reset_back) {//返回上一个界面
            ViewManager.getInstance().returnPreviousView();
        } else if (id == R.id.obvifen_reset_eye) {
            // The eye's selected state is the only record of whether the password is shown. Each
            // tap flips it and sets the matching icon and input type together.
            if (obvifenResetEye.isSelected()) {
                //隐藏密码
                obvifenResetEye.setSelected(false);
                obvifenResetEye.setBackgroundResource(R.drawable.obvifen_eye_off);
                obvifenResetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                //显示密码
                obvifenResetEye.setSelected(true);
                obvifenResetEye.setBackgroundResource(R.drawable.obvifen_eye_on);
                obvifenResetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else if (id == R.id.obvifen_reset_confirm) {
            // Trimmed, so leading or trailing spaces never become part of the new password.
            String password = obvifenResetPassword.getText().toString().trim();
            // Any result other than FormatUtils.IS_OK shows the same empty-password toast, and
            // nothing is saved or sent.
            if (!FormatUtils.checkPassword(password, mContext).equals(FormatUtils.IS_OK)) {
                ToastUtils.show(TipMessConfig.CONSTANT_FIVE_PASSNIL);
                return;
            }
            // 重置成功后登录界面带入新密码
            UserConfig.getInstance().setmResetPasswordPassword(password);
            // Only the mode string and the password are passed. The phone and the account chosen
            // earlier are already in UserConfig from the previous pages.
            RequestHelper.resetPassword("reset_password_nocode", password);
        }
    }
}
