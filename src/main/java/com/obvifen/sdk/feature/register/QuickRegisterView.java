/*
 * Builds the phone-number registration page. Every control in the inflated layout sends its taps
 * to one onClick, which does one of these: toggles password visibility or the agreement tick,
 * opens the protocol page, switches pages through ViewManager, requests an SMS code, or validates
 * the form and calls RequestHelper.quickRegister. Requesting a code starts a 60-second countdown
 * that keeps the send button disabled. A CancelTimerWrap event from EventBus can end the countdown
 * early, so the view registers on the bus in the constructor and again on attach, and unregisters
 * on detach.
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
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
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

/**
 * 手机号、验证码和密码的快速注册界面
 */
public class QuickRegisterView extends LinearLayout implements View.OnClickListener {

    /**
     * Time in milliseconds of the last click that onClick accepted, passed to
     * FeatureUtils.isMisTouch to decide whether a new click is ignored.
     */
    private long mLastOnclickTime = 0;
    EditText obvifenMobileRegistUser;//手机号
    EditText obvifenMobileLoginPassword;//密码
    EditText obvifenMobileRegistMess;//验证码
    ImageView eyeimg;//查看密码
    ImageView obvifenLoginAgreeSign;

    TextView obvifenMobileSendMessage;//获取验证码按钮
    /**
     * Starts true, so a user who never touches the checkbox passes the agreement check in onClick.
     */
    private boolean isagree = true;//是否同意协议
    private Context mContext;


    public QuickRegisterView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.obvifen_quickregister, this);
        // Guarded because onAttachedToWindow registers too, and EventBus throws if the same
        // subscriber is registered twice.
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

    /**
     * After detach, a CancelTimerWrap posted while the page is off screen never reaches this view,
     * so the countdown keeps running until it finishes on its own.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /***
     * 初始化布局控件内容
     */
    private void initView() {
        obvifenMobileRegistUser = findViewById(R.id.obvifen_mobile_regist_user);
        obvifenMobileRegistUser.setOnClickListener(this);

        obvifenMobileLoginPassword = findViewById(R.id.obvifen_mobile_login_password);
        obvifenMobileLoginPassword.setOnClickListener(this);
        obvifenMobileRegistMess = findViewById(R.id.obvifen_mobile_regist_mess);
        obvifenMobileRegistMess.setOnClickListener(this);
        eyeimg = findViewById(R.id.eyeimg);
        eyeimg.setOnClickListener(this);
        obvifenLoginAgreeSign = findViewById(R.id.obvifen_login_agree_sign);
        obvifenLoginAgreeSign.setOnClickListener(this);
        ImageView backBtn = findViewById(R.id.obvifen_login_cancle_me);
        backBtn.setOnClickListener(this);

        TextView agreement = findViewById(R.id.obvifen_agreement);
        agreement.setOnClickListener(this);
        TextView confirmBtn = findViewById(R.id.obvifen_login_confirm_me);
        confirmBtn.setOnClickListener(this);
        TextView obvifen_haveaccount = findViewById(R.id.obvifen_haveaccount);

        obvifen_haveaccount.setOnClickListener(this);
        TextView obvifen_normal_regist = findViewById(R.id.obvifen_normal_regist1);
        obvifen_normal_regist.setOnClickListener(this);
        obvifenMobileSendMessage = findViewById(R.id.obvifen_mobile_send_message);

        obvifenMobileSendMessage.setClickable(true);
        obvifenMobileSendMessage.setOnClickListener(this);

        // Starts unselected, so the first tap on the eye takes the else branch and sets the masked
        // password input type.
        eyeimg.setSelected(false);
        TextView space_line = findViewById(R.id.space_line);
        // A value of 0 hides the user-name registration link and its separator, and the link stops
        // taking clicks; INVISIBLE keeps their space in the layout.
        if (QdSdkConfig.getgOpenRegister() == 0) {
            space_line.setVisibility(INVISIBLE);
            obvifen_normal_regist.setClickable(false);
            obvifen_normal_regist.setVisibility(INVISIBLE);
        }

    }

    /**
     * Counts down 60000 ms with a tick every 1000 ms; the button stays disabled and unclickable
     * until onFinish or a cancel event calls timeFinish.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45300 ms left gives 45 and the text "45秒后重试".
            final String time = (int) (millisUntilFinished / 1000) + "秒后重试";
            obvifenMobileSendMessage.setEnabled(false);
            obvifenMobileSendMessage.setText(time);
            obvifenMobileSendMessage.setClickable(false);
        }

        @Override
        public void onFinish() {
            timeFinish();

        }
    };

    /***
     * 倒计时结束时恢复获取验证码按钮
     */
    private void timeFinish() {
        obvifenMobileSendMessage.setText("获取验证码");
        obvifenMobileSendMessage.setEnabled(true);
        obvifenMobileSendMessage.setClickable(true);
    }

    /**
     * 收到取消事件时，停止发送验证码的倒计时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelCountTime(CancelTimerWrap cancelTimerWrap) {
        // cancel stops the ticks but does not call onFinish, so timeFinish is called directly to
        // restore the button.
        timer.cancel();
        timeFinish();
    }



    @Override
    public void onClick(View v) {
        // A rejected click returns before the timestamp update, so only accepted clicks move
        // mLastOnclickTime.
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();
        int id = v.getId();
        String password = "";
        String phone = "";
        String code;
        if (id == R.id.obvifen_login_cancle_me) {//返回上一个界面
            ViewManager.getInstance().returnPreviousView();
        } else if (id == R.id.eyeimg) {//点击查看密码按钮
            // Each tap flips the selected flag. Leaving the selected state sets the
            // visible-password type with the eye_off image; entering it sets the masked type with
            // the eye_on image.
            if (eyeimg.isSelected()) {
                eyeimg.setSelected(false);
                eyeimg.setBackgroundResource(R.drawable.obvifen_eye_off);
                obvifenMobileLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                eyeimg.setSelected(true);
                eyeimg.setBackgroundResource(R.drawable.obvifen_eye_on);
                obvifenMobileLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

        } else if (id == R.id.obvifen_login_agree_sign) {
            // The drawable for the new state is set before the flag flips, so going from false to
            // true shows the ticked box.
            if (!isagree) {
                obvifenLoginAgreeSign.setBackgroundResource(R.drawable.obvifen_checkboxtrue);
            } else {
                obvifenLoginAgreeSign.setBackgroundResource(R.drawable.obvifen_checkboxfalse);
            }
            isagree = !isagree;
        } else if (id == R.id.obvifen_agreement) {
            // A bundled register_protocol.html opens with the 用户协议 title; otherwise the page loads
            // from the server under HttpConfig.CONSTANT_DOMAIN with an empty title.
            if (FileUtils.assetFileExists(mContext, "file:///android_asset/register_protocol.html")) {
                ProtocolView.start(mContext, "file:///android_asset/register_protocol.html", "用户协议");
            } else {
                String url = HttpConfig.CONSTANT_DOMAIN  + "api/protocol/register_protocol.html";
                ProtocolView.start(mContext, url, "");

            }
        } else if (id == R.id.obvifen_login_confirm_me) {
            password = obvifenMobileLoginPassword.getText().toString().trim();
            phone = obvifenMobileRegistUser.getText().toString().trim();
            code = obvifenMobileRegistMess.getText().toString().trim();
            // Checks run in a fixed order: phone, code, password, agreement. The first failure
            // shows its toast and returns, so each tap shows at most one message. The code is only
            // checked with StringUtils.isStringValid.
            if (!FormatUtils.checkPhoneNumber(phone, mContext).equals(FormatUtils.IS_OK)) {
                ToastUtils.show(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                return;
            }
            if (!StringUtils.isStringValid(code)) {
                ToastUtils.show(TipMessConfig.CONSTANT_FIVE_CODENIL);
                return;
            }
            if (!FormatUtils.checkPassword(password, mContext).equals(FormatUtils.IS_OK)) {
                //密码不能为空
                ToastUtils.show(TipMessConfig.CONSTANT_FIVE_PASSNIL);
                return;
            }
            if (!isagree) {
                //您必须同意协议后才能继续
                ToastUtils.show(TipMessConfig.CONSTANT_FOUR_NORAGREE);
                return;
            }
            // Phone, password and the "register" real-name type are stored in UserConfig before
            // the request is sent, whatever the request later returns.
            UserConfig.getInstance().setmRegisterUsername(phone);
            UserConfig.getInstance().setmRegisterPassword(password);
            UserConfig.getInstance().setmRealNameType("register");
            RequestHelper.quickRegister(phone,"phone_register",code,password);
        } else if (id == R.id.obvifen_haveaccount) {//返回登录界面
            ViewManager.getInstance().showLoginView();
        } else if (id == R.id.obvifen_normal_regist1) {//去普通用户名注册界面
            // When phone binding is forced, the user goes to the account registration page that
            // also takes a phone number.
            if(UserConfig.getInstance().isRegisterNeedBindPhoneForce()){
                ViewManager.getInstance().showAccountRegisterWithPhoneView();
            }else{
                ViewManager.getInstance().showAccountRegisterView();
            }
        } else if (id == R.id.obvifen_mobile_send_message) {
            phone = obvifenMobileRegistUser.getText().toString().trim();
            if (!FormatUtils.checkPhoneNumber(phone, mContext).equals(FormatUtils.IS_OK)) {
                //手机号错误
                ToastUtils.show(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                return;
            }
            // The countdown starts before the code request, so the button stays locked for 60
            // seconds whatever the request does, unless a CancelTimerWrap arrives.
            timer.start();
            RequestHelper.sendVerificationCodeWithRegister(phone,"phone_register","get_code");
        }
    }
}
