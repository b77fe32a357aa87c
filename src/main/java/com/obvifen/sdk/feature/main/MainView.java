/*
 * Inflates the main menu layout into this LinearLayout and sends each button tap either to a
 * ViewManager screen or, for the one-key button, to a Register request plus a lockout countdown.
 * The countdown state, count and mTimer, is shared by countDown(), its UI-thread tick and
 * destroyDrawingCache(). Only one timer runs at a time, and whichever of the fifth tick or
 * destroyDrawingCache() stops it first restores the button. The one-key label and the visibility
 * of the logo and one-key button are settled once in initView() from the stored unique id and two
 * config switches.
 */
package com.obvifen.sdk.feature.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.Register;

import java.util.Timer;
import java.util.TimerTask;

public class MainView extends LinearLayout implements View.OnClickListener{
    /**
     * Number of one-second ticks the one-key button stays locked before the countdown gives up,
     * and the value count is reset to.
     */
    private final int TOTAL_COUNT = 5;
    TextView quickregister;
    TextView accountlogin;
    TextView onekeyregister;
    TextView callcustom;
    TextView secordspace;
    TextView certification;
    private boolean isagree = true;
    private Context mContext;
    private int count = TOTAL_COUNT; // 点击一键登录后屏蔽按钮的秒数，登录返回前不可再次点击
    /**
     * Label the one-key button gets back after a countdown ends; initView() may switch it to the
     * register wording.
     */
    private String oneKeyStr = "一键登录";

    /**
     * initView() looks up children by id, so it must run after the layout has been inflated into
     * this view.
     */
    public MainView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.obvifen_main, this);
        initView();
    }

    /**
     * Stops a running countdown so its task no longer touches the button, and gives the button
     * back its label. The timer is then null, so a later one-key click can start a new one.
     */
    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        Log.e("wutest", "destroyDrawingCache");
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
            count = TOTAL_COUNT;
            onekeyregister.setClickable(true);
            onekeyregister.setText(oneKeyStr);
        }
    }

    /**
     * Binds the click listener and decides the one-key label and the visibility of the logo and
     * one-key button. Each later check only hides views, so any one switch being off keeps them
     * hidden.
     */
    private void initView() {
        ImageView logo = findViewById(R.id.qdazzlelogo);
        logo.setVisibility(VISIBLE);
        quickregister = findViewById(R.id.quickregister);
        quickregister.setOnClickListener(this);
        accountlogin = findViewById(R.id.accountlogin);
        accountlogin.setOnClickListener(this);
        onekeyregister = findViewById(R.id.onekeyregister);
        onekeyregister.setOnClickListener(this);
        callcustom = findViewById(R.id.callcustom);
        callcustom.setOnClickListener(this);
        certification = findViewById(R.id.certification);
        certification.setOnClickListener(this);

        String sign = SharedPreferencesService.getUniqueId();
        // A null id or the literal "default" is treated as no stored account, so the button offers
        // registration instead of login.
        if (sign == null || sign.equals("default") ) {
            oneKeyStr = "一键注册";
            onekeyregister.setText(oneKeyStr);
        }

        if (QdSdkConfig.getgOpenRegister() == 0) {
            logo.setVisibility(INVISIBLE);
            // Making it unclickable as well as invisible means a hidden button cannot start a
            // request or a countdown.
            onekeyregister.setClickable(false);
            onekeyregister.setVisibility(INVISIBLE);
        }
        if (!MainViewConfig.isLogoShow()){
            logo.setVisibility(INVISIBLE);
        }

        if (!MainViewConfig.isOneKeyShow()){
            onekeyregister.setClickable(false);
            onekeyregister.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quickregister) {
            ViewManager.getInstance().showQuickRegisterView();

        } else if (v.getId() == R.id.accountlogin) {
            ViewManager.getInstance().showLoginView();

        } else if (v.getId() == R.id.onekeyregister) {
            //一键注册
            RequestUtils.sendRequest(new Register(), RegisterBean.class);
            // The request and the countdown start together; a second tap while a timer exists does
            // nothing, because countDown() returns early and each tick keeps the button
            // unclickable.
            countDown();

        } else if (v.getId() == R.id.callcustom) {
            //打开客服聊天页面
            ViewManager.getInstance().startChatPage(mContext);
        } else if (v.getId() == R.id.certification) {
            //打开实名认证
            ViewManager.getInstance().showRealNameAuthWithAccountView();
        }
    }

    private Timer mTimer;
    private void countDown(){
        // Guard that keeps a single timer, so repeated taps cannot stack several ticking tasks on
        // the same count.
        if (mTimer != null)return;
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the UI thread, so count and mTimer are only changed there.
                        // Successive ticks show 5, 4, 3, 2, 1. A tick queued before the countdown
                        // was stopped does nothing.
                        if (mTimer == null) {
                            return;
                        }
                        onekeyregister.setText("正在登录...("+ count + "s)");
                        onekeyregister.setClickable(false);
                        count--;
                        // With count starting at 5, the fifth tick shows 1 and brings count to 0,
                        // so the lockout ends after about five ticks with a timeout toast.
                        if (count == 0){
                            mTimer.cancel();
                            mTimer = null;
                            // 时间到后，重置
                            count = TOTAL_COUNT;
                            onekeyregister.setClickable(true);
                            onekeyregister.setText(oneKeyStr);
                            ToastUtils.show("请求超时,请稍后重试");
                        }
                    }
                });
            }
        };
        // Repeats the task every 1000 ms until a tick or destroyDrawingCache() cancels the timer.
        mTimer.schedule(task, count, 1000);
    }
}
