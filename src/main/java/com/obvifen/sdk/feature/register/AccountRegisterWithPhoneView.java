/*
 * Builds the registration page that takes an account, password, phone number and SMS code. It also
 * runs the 60 second cooldown on the "get code" button. The layout is inflated into this
 * LinearLayout, and its clickable children all share onClick, which drops mis-touches and then
 * branches on the view id. The code-send branch checks the account, password and phone, starts the
 * CountDownTimer, and asks RequestHelper to send a code. The confirm branch checks all four fields
 * and the agreement, stores the credentials in UserConfig, and submits them. While attached, the
 * view is subscribed to EventBus, so a CancelTimerWrap event stops the cooldown and re-enables the
 * button.
 */
package com.obvifen.sdk.feature.register;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.FileUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CancelTimerWrap;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.protocol.ProtocolView;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

    // 注册
    public class AccountRegisterWithPhoneView extends LinearLayout implements View.OnClickListener {
        private Context mContext;
        /**
         * Time of the last click that got past FeatureUtils.isMisTouch; 0 before any click.
         */
        private long mLastOnclickTime = 0;

        ImageView bbRegisterCancel, etEye;
        EditText etAccount, etPass, etPhone, etCode;
        RelativeLayout layout2, layout_2;
        ImageView checkbox;
        TextView qdazzlelogo, lineNew1, checkboxtext;
        TextView obvifenAgreement, obvifenHaveAccount, obvifenQuickRegister;
        RelativeLayout bottomlayout;
        TextView bbRegisterConfirm;
        TextView bbCodeSend;
        TextView etPhoneLine,etPassLine,etPassLine2;

        public AccountRegisterWithPhoneView(Context context) {
            super(context);
            mContext = context;
            // The layout is inflated before initView, since the findViewById calls there only find
            // children of this view.
            LayoutInflater.from(context).inflate(R.layout.obvifen_registeraccount, this);
            // The isRegistered guard matters because onAttachedToWindow registers again; EventBus
            // rejects registering a subscriber twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            initView();
        }

        /**
         * Off the event bus while the page is not shown, so a closed page is not kept; back on when
         * the page is shown again from the page stack.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Unregistering here means a CancelTimerWrap posted while the page is detached does
            // not reach it.
            EventBus.getDefault().unregister(this);
        }

        /**
         * Only the EditTexts are left without a listener; they are read in onClick.
         */
        private void initView() {

            bbRegisterCancel = findViewById(R.id.bb_register_cancle);
            bbRegisterCancel.setOnClickListener(this);
            etAccount = findViewById(R.id.et_account);
            etPass = findViewById(R.id.et_pass);
            etPhone = findViewById(R.id.et_phone);
            etCode = findViewById(R.id.et_iden);
            etEye = findViewById(R.id.et_eye);
            etEye.setOnClickListener(this);
            checkbox = findViewById(R.id.checkbox);
            checkbox.setOnClickListener(this);
            obvifenAgreement = findViewById(R.id.obvifen_agreement);
            obvifenAgreement.setOnClickListener(this);
            obvifenHaveAccount = findViewById(R.id.obvifen_callcustom);
            obvifenHaveAccount.setOnClickListener(this);
            obvifenQuickRegister = findViewById(R.id.obvifen_certification);
            obvifenQuickRegister.setOnClickListener(this);
            bbRegisterConfirm = findViewById(R.id.bb_register_confirm);
            bbRegisterConfirm.setOnClickListener(this);
            bbCodeSend = findViewById(R.id.bb_code_send);
            bbCodeSend.setOnClickListener(this);
            // The eye starts unselected, and the visibility toggle in onClick branches on this
            // flag.
            etEye.setSelected(false);
        }
        /**
         * 60 second cooldown that ticks every second; e.g. millisUntilFinished = 59998 gives
         * (int)(59998 / 1000) = 59, shown as "59秒后重试". Every tick disables the send button again.
         */
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = (int) (millisUntilFinished / 1000) + "秒后重试";
                bbCodeSend.setEnabled(false);
                bbCodeSend.setText(time);
                bbCodeSend.setClickable(false);
            }

            @Override
            public void onFinish() {
                timeFinish();
            }
        };
        /**
         * Restores the button's label and makes it clickable again; it is shared by the natural
         * end of the countdown and by the cancel event.
         */
        private void timeFinish() {
            bbCodeSend.setText("获取验证码");
            bbCodeSend.setEnabled(true);
            bbCodeSend.setClickable(true);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void cancelCountTime(CancelTimerWrap cancelTimerWrap) {
            // Cancelling first stops any pending tick from disabling the button again after
            // timeFinish has re-enabled it.
            timer.cancel();
            timeFinish();
        }
        @Override
        public void onClick(View v) {
            // A rejected click does not refresh the timestamp, so the next check still measures
            // from the last handled click.
            if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
                return;
            } else {
                mLastOnclickTime = System.currentTimeMillis();
            }
            if (v.getId() == R.id.bb_register_cancle) {
                ViewManager.getInstance().returnPreviousView();
            } else if (v.getId() == R.id.et_eye) {
                // The selected flag, the eye drawable and the password field's input type change
                // together, so the icon matches the state the next press reads.
                if (etEye.isSelected()) {
                    etEye.setSelected(false);
                    etEye.setBackgroundResource(R.drawable.obvifen_eye_off);
                    etPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etEye.setSelected(true);
                    etEye.setBackgroundResource(R.drawable.obvifen_eye_on);
                    etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            } else if (v.getId() == R.id.checkbox) {
                // isagree is read before it is flipped, so the drawable reflects the new state;
                // from agreed, a click shows the empty box and sets it to false.
                if (!isagree) {
                    checkbox.setBackgroundResource(R.drawable.obvifen_checkboxtrue);
                } else {
                    checkbox.setBackgroundResource(R.drawable.obvifen_checkboxfalse);
                }
                isagree = !isagree;
            } else if (v.getId() == R.id.obvifen_agreement) {
                // The bundled asset is preferred and opened with a title; if it is absent, the
                // page is loaded from HttpConfig.CONSTANT_DOMAIN with an empty title.
                boolean isExists = FileUtils.assetFileExists(mContext, "file:///android_asset/register_protocol.html");
                if (isExists){
                    ProtocolView.start(mContext,"file:///android_asset/register_protocol.html","用户协议");
                }else {
                    // 本地html文件不存在，使用网络的
                    String url = HttpConfig.CONSTANT_DOMAIN + "api/protocol/register_protocol.html";
                    ProtocolView.start(mContext, url,"");
                }
            } else if (v.getId() == R.id.obvifen_callcustom) {
                ViewManager.getInstance().showLoginView();
            } else if (v.getId() == R.id.obvifen_certification) {
                ViewManager.getInstance().showQuickRegisterView();
            } else if (v.getId() == R.id.bb_register_confirm) {
                //  账号密码手机号验证码注册
                String username = etAccount.getText().toString().trim();
                // All four inputs are trimmed, so they are validated and sent without surrounding
                // spaces.
                String password = etPass.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String authCode = etCode.getText().toString().trim();
                if (!StringUtils.isStringValid(username)) {
                    ToastUtils.show(TipMessConfig.CONSTANT_FOUR_USERNIL);
                    return;
                } else if (username.length() < 6 || username.length() > 32) {
                    ToastUtils.show("请输入6-32位字符的账号");
                    return;
                } else if (!FormatUtils.checkPhoneNumber(phone,mContext).equals(FormatUtils.IS_OK)) {
                    ToastUtils.show(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                    return;
                } else if (!StringUtils.isStringValid(authCode)) {
                    ToastUtils.show(TipMessConfig.CONSTANT_FIVE_CODENIL);
                    return;
                } else if (!FormatUtils.checkPassword(password,mContext).equals(FormatUtils.IS_OK)) {
                    ToastUtils.show(TipMessConfig.CONSTANT_FIVE_PASSNIL);
                    return;
                }  else if (!isagree) {
                    ToastUtils.show(TipMessConfig.CONSTANT_FOUR_NORAGREE);
                    return;
                }

                // Username and password are stored, and the real-name type is set to "register",
                // before the request goes out.
                UserConfig.getInstance().setmRegisterUsername( username);
                UserConfig.getInstance().setmRegisterPassword( password);
                UserConfig.getInstance().setmRealNameType("register");

                RequestHelper.accountRegisterWithPhone(username, password, phone, authCode);

            } else if (v.getId() == R.id.bb_code_send) {
                //  发送验证码
                String username = etAccount.getText().toString().trim();
                // Sending a code checks the account only for being non-empty, with no 6 to 32
                // length rule, then the password and then the phone.
                String password = etPass.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                if (!StringUtils.isStringValid(username)) {
                    ToastUtils.show(TipMessConfig.CONSTANT_FOUR_USERNIL);
                    return;
                }  else if (!FormatUtils.checkPassword(password,mContext).equals(FormatUtils.IS_OK)) {
                    ToastUtils.show(TipMessConfig.CONSTANT_FIVE_PASSNIL);
                    return;
                } else if (!FormatUtils.checkPhoneNumber(phone,mContext).equals(FormatUtils.IS_OK)) {
                    ToastUtils.show(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                    return;
                }
                // The cooldown starts as soon as the request is issued, regardless of its outcome;
                // a CancelTimerWrap event is the only path shown that ends it early.
                timer.start();
                RequestHelper.sendVerificationCodeWithRegisterWithPhone(username,password,phone);
            }
        }

        /**
         * The field starts as agreed even though it is declared last; field initializers run
         * before the constructor body, so it is set before any click.
         */
        private boolean isagree = true;
    }
