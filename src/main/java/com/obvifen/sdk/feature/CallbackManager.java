/*
 * Turns EventBus events into calls on the callbacks the host app registered and into follow-up
 * actions. One lazily created instance registers itself on the default bus in its constructor, and
 * every handler runs on the main thread. Login takes two events: onLoginResult either fails the
 * login callback at once or stores a LoginCallbackBean and a TipInfoCallbackBean. A later
 * LoginSuccessWrap then hands the stored bean to the login callback, shows any tip and requests
 * pay channel data. The Context from setContext is used by the float-window download and the tip
 * dialog, so it must be set before those events.
 */
package com.obvifen.sdk.feature;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.Plugins;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.LoginCallbackBean;
import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.core.protocol.IQdLogoutCallback;
import com.obvifen.sdk.core.protocol.IQdPayCallback;
import com.obvifen.sdk.core.protocol.IQdRegisterCallback;
import com.obvifen.sdk.core.protocol.IQdTipDialogCallback;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.service.Status;
import com.obvifen.sdk.core.utils.FileUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.TipInfoCallbackBean;
import com.obvifen.sdk.entity.eventbus.CheckFloatwinWrap;
import com.obvifen.sdk.entity.eventbus.CheckTipCallbackWrap;
import com.obvifen.sdk.entity.eventbus.LoginCompleteWrap;
import com.obvifen.sdk.entity.eventbus.LoginSuccessWrap;
import com.obvifen.sdk.entity.eventbus.PayCompleteWrap;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;
import com.obvifen.sdk.entity.eventbus.RegisterSuccessWrap;
import com.obvifen.sdk.entity.net.AndroidPayChannelBean;
import com.obvifen.sdk.entity.net.CheckTipBean;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.entity.net.UserCenterBean;
import com.obvifen.sdk.net.AndroidPayChannel;
import com.obvifen.sdk.net.RequestHelper;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处理数据回调
 * 将回调单例
 */

public class CallbackManager {
    /**
     * Created on the first getInstance call and then reused, so the registered callbacks and
     * stored login state are shared by every caller.
     */
    private static CallbackManager callbackManager;
    private IQdRegisterCallback mRegisterCallback;
    private IQdLoginCallback mLoginCallback;
    private IQdLogoutCallback mLogoutCallback;
    private IQdPayCallback mPayCallback;
    /**
     * Assigned only by a successful onLoginResult and never cleared here. A failed result leaves
     * the previous value in place, which a later LoginSuccessWrap would deliver again.
     */
    private LoginCallbackBean mLoginCallbackBean = null;
    /**
     * Set alongside mLoginCallbackBean and read in onLoginSuccess to decide whether to show a tip.
     */
    private TipInfoCallbackBean mTipInfoCallbackBean = null;
    private Context mContext;

    /**
     * EventBus.register throws if this subscriber is already registered, so registration is
     * checked first.
     */
    private CallbackManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static CallbackManager getInstance() {
        if (callbackManager == null) {
            callbackManager = new CallbackManager();
        }
        return callbackManager;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setRegisterCallback(IQdRegisterCallback registerCallback) {
        mRegisterCallback = registerCallback;
    }

    public void setLoginCallback(IQdLoginCallback loginCallback) {
        mLoginCallback = loginCallback;
    }

    public IQdLoginCallback getmLoginCallback() {
        return mLoginCallback;
    }

    public void setmLogoutCallback(IQdLogoutCallback mLogoutCallback) {
        this.mLogoutCallback = mLogoutCallback;
    }

    public IQdLogoutCallback getmLogoutCallback() {
        return mLogoutCallback;
    }

    public void setPayCallback(IQdPayCallback payCallback) {
        mPayCallback = payCallback;
    }

    /**
     * Forwards the report params to the plugin's register or login; any other report type is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPluginReport(PluginReportWrap wrap) {
        if (wrap.getReportType() == PluginReportWrap.Type.REGISTER) {
            Map params = wrap.getParams();
            Log.e("wutest", "register report->params: " + params);
            Plugins.getInstance().getPlugin().register(params);
        } else if (wrap.getReportType() == PluginReportWrap.Type.LOGIN) {
            Map params = wrap.getParams();
            Log.e("wutest", "login report->params: " + params);
            Plugins.getInstance().getPlugin().login(params);
        }
    }


    /**
     * Passes the uid to the register callback, or does nothing when none has been set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccess(RegisterSuccessWrap wrap) {
        String uid = wrap.getUid();
        if (mRegisterCallback != null) {
            mRegisterCallback.success(uid);
        }

    }


    /**
     * Handles either a UserCenterBean or a RegisterBean; any other type is ignored. A non-zero
     * code fails the login callback at once with the reply's message text, so mLoginCallback must
     * already be set. A zero code only stores the beans, and success is reported later by
     * onLoginSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResult(LoginCompleteWrap wrap) {
        if (wrap.getUserCenterBean() instanceof UserCenterBean) {
            UserCenterBean userCenterBean = (UserCenterBean) wrap.getUserCenterBean();
            if (userCenterBean.getCode() != 0) {
                mLoginCallback.fail(userCenterBean.getMessage().getMsg());
            } else {
                // The int time is turned into text, so 12345 becomes "12345".
                mLoginCallbackBean = new LoginCallbackBean(userCenterBean.getMessage().getUid(),
                        userCenterBean.getMessage().getPlat_user_name(),
                        userCenterBean.getMessage().getTicket(),
                        userCenterBean.getMessage().getTime() + "");
                mTipInfoCallbackBean =  new TipInfoCallbackBean(
                        userCenterBean.getMessage().getAlter_tip(),
                        userCenterBean.getMessage().getTip_info());
            }
        } else if (wrap.getUserCenterBean() instanceof RegisterBean) {
            RegisterBean registerBean = (RegisterBean) wrap.getUserCenterBean();
            if (registerBean.getCode() != 0) {
                // RegisterBean failures report msg_cn, whereas UserCenterBean failures report msg.
                mLoginCallback.fail(registerBean.getMessage().getMsg_cn());
            } else {
                mLoginCallbackBean = new LoginCallbackBean(registerBean.getMessage().getUid(),
                        registerBean.getMessage().getPlat_user_name(),
                        registerBean.getMessage().getTicket(),
                        registerBean.getMessage().getTime() + "") ;
                mTipInfoCallbackBean =  new TipInfoCallbackBean(
                        registerBean.getMessage().getAlter_tip(),
                        registerBean.getMessage().getTip_info());
            }
        }
    }


    /**
     * Does nothing beyond logging unless onLoginResult has stored a bean. The steps run in a fixed
     * order: the toast and success callback first, then the optional tip and
     * RequestHelper.onlineReportStatistics. After that the switch-account flag is reset to NO, and
     * the pay channel request comes last.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessWrap wrap) {
        if (mLoginCallbackBean != null) {
            ToastUtils.showWithLayout(UserConfig.getInstance().getmCurrentUsername() + ", 登录成功 ~ ");
            mLoginCallback.success(mLoginCallbackBean);
            // A tip shows only when all four checks hold, e.g. hasTip 1, text "abc" and isAuth
            // false. The same tip is skipped once the user is authenticated or the text is empty.
            if (mTipInfoCallbackBean != null && UserConfig.getInstance().isAuth() == false &&
                    mTipInfoCallbackBean.getHasTip() == 1 && !mTipInfoCallbackBean.getTipInfo().equals(""))
            {
                ToastUtils.show(mTipInfoCallbackBean.getTipInfo());
            }
            RequestHelper.onlineReportStatistics();
            SharedPreferencesService.setSwitchAccount(Status.NO);
            //登录成功后,请求获取 Pay 数据
            RequestUtils.sendRequest(new AndroidPayChannel(), AndroidPayChannelBean.class);

        } else {
            Logger.e("LoginCallbackBean 为null,不进行登录成功的回调");
        }

    }

    /**
     * 按开关下载替换用的图片
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckFloatWinCallback(CheckFloatwinWrap wrap) {


        // The two switches are checked independently, so zero, one or both downloads can start.
        // Each target path is stored in QdSdkConfig right after start() returns, not from a
        // completion callback.
        if (QdSdkConfig.getgFloatWindowImgSwitch() == 1) {
            String imgUrl = QdSdkConfig.getgFloatWindowUrl();
            if (imgUrl != null) {
                //下载 浮框替换图片
                String dirPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
                FileUtils.createDownloadTask(mContext, imgUrl,
                        dirPath, "splash_replace.png")
                        .start();
                // With a DCIM directory of /data/dcim, the stored path is
                // /data/dcim/splash_replace.png.
                String name = dirPath + File.separator + "splash_replace.png";
                Log.e("wutest", "download name: " + name);
                QdSdkConfig.setgFloatWindowReplaceImgPath(name);
            }
        }

        if (QdSdkConfig.getgFloatImgSwitch() == 1) {
            String imgUrl = QdSdkConfig.getgFloatImgPath();
            if (imgUrl != null) {
                //下载 浮框替换图片
                String dirPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
                FileUtils.createDownloadTask(mContext, imgUrl,
                        dirPath, "float_replace.png")
                        .start();
                // A file name different from the splash image keeps the two downloads from writing
                // the same file.
                String name = dirPath + File.separator + "float_replace.png";
                Log.e("wutest", "download name: " + name);
                QdSdkConfig.setgFloatReplaceImgPath(name);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayCompleteWrap wrap) {
        Log.e("wutest", "onPayResult");
        // Only 9000 counts as success; 8000 (still processing, outcome unknown) is not reported as
        // paid. Codes not listed put the number into the failure text. mPayCallback must be set
        // before this event.
        switch (wrap.getCode()) {
            case 6001:
                mPayCallback.fail("支付取消");
                break;
            case 6002:
                mPayCallback.fail("网络连接出错");
                break;
            case 4000:
                mPayCallback.fail("支付失败");
                break;
            case 5000:
                mPayCallback.fail("重复请求");
                break;
            case 8000:
                mPayCallback.fail("支付结果确认中");
                break;
            case 9000:
                mPayCallback.success();
                break;
            default:
                mPayCallback.fail("未知错误 code = " + wrap.getCode());
        }

    }


    /**
     * 有提示时先弹出提示框，关闭后再显示登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doLoginAction(CheckTipCallbackWrap wrap) {
        // The cast assumes the wrapped bean is a CheckTipBean. Exactly one showLogin happens
        // either way: on code 0 it waits for dialogFinish from the tip dialog, and on any other
        // code it runs at once.
        CheckTipBean tipBean = (CheckTipBean) wrap.getTipBean();
        if (tipBean.getCode() == 0) {
            String appellation = tipBean.getData().getAppellation();
            String content = tipBean.getData().getContent();
            TipDialog.showMsg(mContext, appellation, content, new IQdTipDialogCallback() {
                @Override
                public void dialogFinish() {
                    QdSdkManager.getInstance().showLogin();
                }
            });

        } else {
            QdSdkManager.getInstance().showLogin();
        }
    }


}
