/*
 * Process-wide holder that connects the game's pay call to the pay page. init stores the game
 * activity and subscribes to the default EventBus, and setPayInfoBean stores the latest pay info.
 * When an OpenPaymentWrap is posted, onOpenPayment runs on the main thread and starts PayActivity
 * with the stored activity and pay info. Both setters must therefore run before that event, or the
 * page starts with whatever was stored earlier, possibly null.
 */
package com.obvifen.sdk.feature;

import android.app.Activity;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.eventbus.OpenPaymentWrap;
import com.obvifen.sdk.feature.pay.PayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付界面管理：
 * 1.保存游戏传入的支付参数（QdSdkManager.pay）
 * 2.支付前校验通过后（OpenPaymentWrap）打开支付界面
 */
public class PayViewManager {

    private static PayViewManager sPayViewManager;

    /**
     * The game's activity, set by init; the pay page is started from it.
     */
    private Activity mActivity;

    /**
     * The pay info of the newest pay call. CouponApi reads it back to start the charge check.
     */
    private PayInfoBean mPayInfoBean;

    private PayViewManager() {
    }

    public static PayViewManager getInstance() {
        if (sPayViewManager == null) {
            sPayViewManager = new PayViewManager();
        }
        return sPayViewManager;
    }

    /**
     * Keeps the activity and registers on the default EventBus. The guard keeps a repeated init
     * from registering twice, which EventBus refuses with an exception.
     */
    public void init(Activity activity) {
        mActivity = activity;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Overwrites the previous value, so only the newest pay call is kept.
     */
    public void setPayInfoBean(PayInfoBean payInfoBean) {
        mPayInfoBean = payInfoBean;
    }

    public PayInfoBean getPayInfoBean() {
        return mPayInfoBean;
    }

    /**
     * 打开支付界面。The message, when there is one, is shown as a toast by PayActivity.start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenPayment(OpenPaymentWrap wrap) {
        Logger.d("打开支付界面");
        PayActivity.start(mActivity, mPayInfoBean, wrap.getMessage());
    }
}
