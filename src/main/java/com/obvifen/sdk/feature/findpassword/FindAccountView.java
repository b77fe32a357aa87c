/*
 * First reset step: collects a phone and an SMS code, asks RequestHelper to send the code, and
 * then asks it to fetch the accounts bound to that phone. The phone is stored in UserConfig before
 * the fetch so later steps can pick it up, since ResetPasswordView passes only the password. A
 * 60-second CountDownTimer locks the send-code button after each send, and a CancelTimerWrap on
 * the EventBus ends the lock early. The view is subscribed from construction and while attached,
 * and unsubscribed when detached.
 */
package com.obvifen.sdk.feature.findpassword;

import android.content.Context;
import android.os.CountDownTimer;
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
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CancelTimerWrap;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 找回密码第一步：输入绑定的手机号和验证码
 * 验证通过后 PhoneApi 保存该手机号绑定的账号并通知显示帐号列表界面
 */
public class FindAccountView extends LinearLayout implements View.OnClickListener {

    private long mLastOnclickTime = 0;
    private Context mContext;
    ImageView obvifenFindBack;//返回
    EditText obvifenFindPhone;//手机号
    EditText obvifenFindCode;//验证码
    TextView obvifenFindSendCode;//获取验证码按钮
    TextView obvifenFindNext;//下一步

    public FindAccountView(Context context) {
        super(context);
        mContext = context;
        // Inflating into this attaches the views, so initView, which looks them up, has to run
        // after it.
        LayoutInflater.from(context).inflate(R.layout.obvifen_find_account, this);
        // 接收取消倒计时的通知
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
        EventBus.getDefault().unregister(this);
    }

    /***
     * 初始化布局控件内容
     */
    private void initView() {
        obvifenFindBack = findViewById(R.id.obvifen_find_back);
        obvifenFindBack.setOnClickListener(this);
        obvifenFindPhone = findViewById(R.id.obvifen_find_phone);
        obvifenFindCode = findViewById(R.id.obvifen_find_code);
        obvifenFindSendCode = findViewById(R.id.obvifen_find_send_code);
        // Starts clickable; the timer and timeFinish then toggle clickable and enabled together.
        obvifenFindSendCode.setClickable(true);
        obvifenFindSendCode.setOnClickListener(this);
        obvifenFindNext = findViewById(R.id.obvifen_find_next);
        obvifenFindNext.setOnClickListener(this);
    }

    /**
     * 获取验证码后 60 秒内不能再次获取
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 59400 ms shows as 59. Disabled and unclickable are
            // set again on each tick.
            String time = (int) (millisUntilFinished / 1000) + "秒后重试";
            obvifenFindSendCode.setEnabled(false);
            obvifenFindSendCode.setText(time);
            obvifenFindSendCode.setClickable(false);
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
        obvifenFindSendCode.setText("获取验证码");
        obvifenFindSendCode.setEnabled(true);
        obvifenFindSendCode.setClickable(true);
    }

    /**
     * 请求失败时（PhoneApi 发出）停止倒计时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelCountTime(CancelTimerWrap cancelTimerWrap) {
        // Cancelling first keeps a pending tick from writing the countdown back over the restored
        // label.
        timer.cancel();
        timeFinish();
    }

    @Override
    public void onClick(View v) {
        // Taps rejected here are dropped before anything else and leave mLastOnclickTime alone;
        // every accepted tap, including back, moves it.
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.obvifen_find_back) {//返回上一个界面
            ViewManager.getInstance().returnPreviousView();
        } else if (id == R.id.obvifen_find_send_code) {//获取验证码
            String phone = obvifenFindPhone.getText().toString().trim();
            // Any result other than FormatUtils.IS_OK shows the same empty-number toast, and no
            // code is sent and no timer is started.
            if (!FormatUtils.checkPhoneNumber(phone, mContext).equals(FormatUtils.IS_OK)) {
                ToastUtils.show(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                return;
            }
            // The lock begins before the request goes out, so a second tap during the request
            // cannot ask for another code.
            timer.start();
            RequestHelper.sendVerificationCodeWithFindPassword(phone, "find_password", "get_code");
        } else if (id == R.id.obvifen_find_next) {//验证验证码，获取绑定的帐号
            String phone = obvifenFindPhone.getText().toString().trim();
            String code = obvifenFindCode.getText().toString().trim();
            // The phone is checked again because this button does not require the send-code path
            // to have run first.
            if (!FormatUtils.checkPhoneNumber(phone, mContext).equals(FormatUtils.IS_OK)) {
                ToastUtils.show(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                return;
            }
            if (!StringUtils.isStringValid(code)) {
                ToastUtils.show(TipMessConfig.CONSTANT_FIVE_CODENIL);
                return;
            }
            // 重置密码时要带上这个手机号
            UserConfig.getInstance().setmResetPasswordPhone(phone);
            // The phone is saved before this request, so it stays stored even when the fetch
            // fails; the next attempt overwrites it.
            RequestHelper.findPassword(phone, "get_phone_bind_account", code);
        }
    }
}
