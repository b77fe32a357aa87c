/*
 * Handles username-plus-phone registration in two calls told apart by the request_ac extra:
 * requesting a verification code, then submitting the registration. Both calls sign the common
 * parameters, extras, reg_mac and reg_game_id, and append imei, the device id and the serial
 * number unsigned. A failed code request or a failed registration posts CancelTimerWrap, and every
 * outcome shows the server's message. A successful registration posts the new uid and a plugin
 * report, then logs in with the registration username and password that UserConfig holds.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CancelTimerWrap;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;
import com.obvifen.sdk.entity.eventbus.RegisterSuccessWrap;
import com.obvifen.sdk.entity.net.UserRegisterBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 用户名+手机号注册: 获取验证码 (request_ac=get_register_code) 和 注册 (request_ac=user_register)
 */
public class UserRegister extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/user_register.php";
    }

    @Override
    protected void addExtraParams(Map extraParams) {
        super.addExtraParams(extraParams);
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // reg_mac and reg_game_id are put before signing, so the ticket covers them, unlike the
        // device fields appended after it.
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());
        params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI);
        params.put("client_uid", InfoConfig.deviceId);
        params.put("serialnumber", InfoConfig.serialNumber);
        return params;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(JSONObject responseJsonObject) {
        super.onNext(responseJsonObject);
        UserRegisterBean bean = (UserRegisterBean) responseJsonObject;
        // Any request_ac other than get_register_code, including a missing one, is handled as a
        // registration.
        String requestAc = extraParams.get("request_ac");

        // 获取验证码: 0 为成功
        if ("get_register_code".equals(requestAc)) {
            // On a successful code request the timer keeps running and only the toast is shown.
            if (bean.getStatus_code() != HttpConfig.CONSTANT_VERIFICATION_CODE_SUCCESS_CODE) {
                // 取消定时器
                EventBus.getDefault().post(new CancelTimerWrap());
            }
            ToastUtils.show(bean.getMsg_cn());
            return;
        }

        // 注册: 1000 为成功
        if (bean.getStatus_code() != HttpConfig.CONSTANT_VERIFICATION_REGISTER_WITH_PHONE_SUCCESS_CODE) {
            // 取消定时器
            EventBus.getDefault().post(new CancelTimerWrap());
            ToastUtils.show(bean.getMsg_cn());
            return;
        }

        // 通知注册成功
        EventBus.getDefault().post(new RegisterSuccessWrap(bean.getContent().getUid()));
        EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.REGISTER, bean.getParamMap()));

        // 使用注册的用户名重新登陆
        RequestHelper.login(UserConfig.getInstance().getmRegisterUsername(), UserConfig.getInstance().getmRegisterPassword());
        // The toast is shown last, after the login request has been started.
        ToastUtils.show(bean.getMsg_cn());
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        String responseString = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseString);
        return ResponseBody.create(JSON_TYPE, responseString);
    }
}
