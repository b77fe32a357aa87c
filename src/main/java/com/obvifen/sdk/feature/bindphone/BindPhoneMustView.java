/*
 * Page that collects a phone number and an SMS code, then asks RequestHelper first to send the
 * code and then to bind the phone. A 60-second CountDownTimer locks the send-code button after
 * each send, and a CancelTimerWrap on the EventBus stops it early and restores the button. The
 * view is subscribed from construction and while attached, and unsubscribed while detached.
 * BindPhoneSkipView reuses all of this through the protected constructor with its own layout.
 */
package com.obvifen.sdk.feature.bindphone;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CancelTimerWrap;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录后强制绑定手机号界面（不能跳过）
 * 绑定成功后 PhoneApi 通知检查实名认证
 */
public class BindPhoneMustView extends LinearLayout implements View.OnClickListener {

    /**
     * Time of the last accepted tap, handed to FeatureUtils.isMisTouch so that taps it reports as
     * too close to the previous one are ignored.
     */
    private long mLastOnclickTime = 0;
    private Context mContext;
    EditText obvifenBindPhone;//手机号
    EditText obvifenBindCode;//验证码
    TextView obvifenBindSendCode;//获取验证码按钮
    TextView obvifenBindConfirm;//绑定

    public BindPhoneMustView(Context context) {
        this(context, R.layout.obvifen_bindphone_must);
    }

    /**
     * 可跳过的绑定界面用自己的布局
     */
    protected BindPhoneMustView(Context context, int layoutId) {
        super(context);
        mContext = context;
        // Inflating with this as root attaches the layout's views to this LinearLayout, which is
        // why initView, which looks them up, must run after this line.
        LayoutInflater.from(context).inflate(layoutId, this);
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
        obvifenBindPhone = findViewById(R.id.obvifen_bind_phone);
        obvifenBindCode = findViewById(R.id.obvifen_bind_code);
        obvifenBindSendCode = findViewById(R.id.obvifen_bind_send_code);
        obvifenBindSendCode.setClickable(true);
        obvifenBindSendCode.setOnClickListener(this);
        obvifenBindConfirm = findViewById(R.id.obvifen_bind_confirm);
        obvifenBindConfirm.setOnClickListener(this);
    }

    /**
     * 获取验证码后 60 秒内不能再次获取
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: with 59400 ms left the label shows 59. Disabled
            // and unclickable are set again on every tick.
            String time = (int) (millisUntilFinished / 1000) + "秒后重试";
            obvifenBindSendCode.setEnabled(false);
            obvifenBindSendCode.setText(time);
            obvifenBindSendCode.setClickable(false);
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
        obvifenBindSendCode.setText("获取验证码");
        obvifenBindSendCode.setEnabled(true);
        obvifenBindSendCode.setClickable(true);
    }

    /**
     * 请求失败时（PhoneApi 发出）停止倒计时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelCountTime(CancelTimerWrap cancelTimerWrap) {
        // Cancelling first keeps a pending tick from writing the countdown text back over the
        // label that timeFinish restores.
        timer.cancel();
        timeFinish();
    }

    @Override
    public void onClick(View v) {
        // A tap rejected here is dropped before any field is read and does not move
        // mLastOnclickTime.
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();
        int id = v.getId();
        // Read once for both buttons and trimmed, so surrounding spaces never reach the format
        // check or the request.
        String phone = obvifenBindPhone.getText().toString().trim();
        if (id == R.id.obvifen_bind_send_code) {//获取验证码
            // Any result other than FormatUtils.IS_OK shows the same empty-number toast, whatever
            // the check's own reason, and nothing is sent.
            if (!FormatUtils.checkPhoneNumber(phone, mContext).equals(FormatUtils.IS_OK)) {
                ToastUtils.show(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                return;
            }
            // The lock starts before the request goes out, so another tap cannot ask for a second
            // code while this one is in flight.
            timer.start();
            RequestHelper.sendVerificationCodeWithBindPhone(phone, "get_code", "bind_phone");
        } else if (id == R.id.obvifen_bind_confirm) {//绑定手机号
            String code = obvifenBindCode.getText().toString().trim();
            // The phone is checked again here because the bind button does not require the
            // send-code path to have run first.
            if (!FormatUtils.checkPhoneNumber(phone, mContext).equals(FormatUtils.IS_OK)) {
                ToastUtils.show(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                return;
            }
            if (!StringUtils.isStringValid(code)) {
                ToastUtils.show(TipMessConfig.CONSTANT_FIVE_CODENIL);
                return;
            }
            RequestHelper.bindPhone(phone, "bind_account", "bind_phone", code);
        }
    }
}
