/*
 * Sends phone-related account actions to the phone_api.php endpoint, and the action is picked by
 * the "ac" value the caller puts into extraParams. getURLParam builds and signs the query from the
 * common params, the extras and the current auid. apply then rewrites the raw reply so that every
 * failure, and some success shapes, become a code plus a message object. onNext receives that
 * result as a PhoneApiBean and, keyed on the same "ac" value, updates UserConfig and the local
 * accounts and posts EventBus events. onNext reads "ac" and "code" back out of extraParams, so
 * they must be set before the request runs.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CancelTimerWrap;
import com.obvifen.sdk.entity.eventbus.CheckRealNameAuthWrap;
import com.obvifen.sdk.entity.eventbus.FindPasswordShowAccountWrap;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;
import com.obvifen.sdk.entity.eventbus.RegisterSuccessWrap;
import com.obvifen.sdk.entity.eventbus.ResetPasswordSuccessWrap;
import com.obvifen.sdk.entity.net.PhoneApiBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PhoneApi extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/phone_api.php";
    }

    @Override
    protected void addExtraParams(Map extraParams) {
        super.addExtraParams(extraParams);
    }

    @Override
    public Map<String, String> getURLParam() {
        // Without a login key no ticket can be signed, so null is returned instead of a parameter
        // map.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        // The caller's extras go in after the common params, so an extra with the same key
        // replaces the common value.
        params.putAll(extraParams);
        if (StringUtils.isStringValid(UserConfig.getInstance().getmAuid())) {
            params.put("auid", UserConfig.getInstance().getmAuid());
        }
        // The ticket covers everything put so far, including auid; imei and the register-only
        // device fields below are added afterwards and are not part of the signed set.
        params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI);

        // Only the phone_register action also sends the device id and serial number.
        if (extraParams.get("ac").equals("phone_register")) {
            params.put("client_uid", InfoConfig.deviceId);
            params.put("serialnumber", InfoConfig.serialNumber);
        }
        return params;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(JSONObject responseJsonObject) {
        super.onNext(responseJsonObject);
        // The cast only holds if the object handed in is a PhoneApiBean; its JSON was shaped by
        // apply below.
        PhoneApiBean bean = (PhoneApiBean) responseJsonObject;
        // A non-zero code stops here, so none of the action branches run: the countdown timer is
        // cancelled and only the server's Chinese message is shown.
        if (bean.getCode() != 0) {
            // 取消定时器
            EventBus.getDefault().post(new CancelTimerWrap());
            ToastUtils.show(bean.getMessage().getMsg_cn());
            return;
        }
        // 注册成功页面
        if ("register_success".equals(bean.getMessage().getType())) {
            // This branch is chosen by the message type in the reply, not by the "ac" value.
            String uid = bean.getMessage().getUid();
            // 通知注册成功
            EventBus.getDefault().post(new RegisterSuccessWrap(uid));

            // 使用注册的用户名重新登陆
            RequestHelper.login(UserConfig.getInstance().getmRegisterUsername(), UserConfig.getInstance().getmRegisterPassword());
            // The re-login just above uses the username and password that UserConfig held for this
            // registration, and the real-name check is then marked as coming from register.
            UserConfig.getInstance().setmRealNameType("register");

            Map<String, String> reportParams = new HashMap<>();
            reportParams.put("uid", uid);
            // The register report carries only the uid returned by the server.
            EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.REGISTER, reportParams));
        }

        // 获取到绑定过的账号
        if (extraParams.containsKey("ac") && "get_phone_bind_account".equals(extraParams.get("ac"))) {
            // This phone value is the one apply copied out of the server message, where it was
            // stored under the requested phone number as key.
            UserConfig.getInstance().setmFindPasswordAccounts(bean.getMessage().getPhone());

            // 保存获取到的验证码
            UserConfig.getInstance().setmResetPasswordVCode(extraParams.get("code"));
            // 转到选择绑定账号界面
            EventBus.getDefault().post(new FindPasswordShowAccountWrap());
        }

        // 绑定账号
        if (extraParams.containsKey("ac") && "bind_account".equals(extraParams.get("ac"))) {
            // 检查实名认证
            EventBus.getDefault().post(new CheckRealNameAuthWrap());
        }

        // 新密码设置
        if (extraParams.containsKey("ac") && "reset_password_nocode".equals(extraParams.get("ac"))) {
            // 设置为重置密码成功
            UserConfig.getInstance().setResetPasswordSuccess(true);

            // 本地保存账号信息
            AccountUtils.Local_Account account = new AccountUtils.Local_Account();
            // The new password comes from UserConfig as set on the reset screen, not from the
            // reply, and the account is written back as valid so the local list holds the changed
            // password.
            account.username = UserConfig.getInstance().getmResetPasswordAccount();
            account.password = UserConfig.getInstance().getmResetPasswordPassword();
            account.isValid = AccountUtils.ACCOUNT_VALID;
            AccountUtils.updateLocalAccounts(account);
            EventBus.getDefault().post(new ResetPasswordSuccessWrap());
        }

        // When msg_cn is missing the toast falls back to the message type, e.g. a register_success
        // reply without msg_cn shows "register_success".
        ToastUtils.show(bean.getMessage().getMsg_cn() != null ? bean.getMessage().getMsg_cn() : bean.getMessage().getType());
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

        // string() consumes the body, which is why a fresh body is built and returned at the end.
        String responseString = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseString);
        JSONObject responseJsonObject = new JSONObject(responseString);

        //拼装json
        if (!((Integer) responseJsonObject.get("code")).equals(0)) {
            JSONObject rootJsonObject = new JSONObject();
            rootJsonObject.put("code", responseJsonObject.get("code"));
            JSONObject messageJsonObject = new JSONObject();
            messageJsonObject.put("msg_cn",
                    responseJsonObject.opt(responseJsonObject.opt("msg_cn") != null ? "msg_cn" : "message"));
            rootJsonObject.put("message", messageJsonObject);
            responseJsonObject = rootJsonObject;

        } else {
            if (((Integer) responseJsonObject.get("code")).equals(0)) {
                try {
                    // The message object is searched with the requested phone number as key. For a
                    // reply such as {"code":0,"message":{"<phone>":"a,b"}} the result is
                    // message.phone "a,b", with msg_cn set to the original message object because
                    // there is no top-level msg_cn. If message is a string, the cast throws and is
                    // caught, so the next step still runs.
                    Object phone = ((JSONObject) responseJsonObject.get("message")).opt(extraParams.get("phone"));
                    if (phone != null) {
                        JSONObject rootJsonObject = new JSONObject();
                        rootJsonObject.put("code", responseJsonObject.get("code"));
                        JSONObject messageJsonObject = new JSONObject();
                        messageJsonObject.put("msg_cn",
                                responseJsonObject.opt(responseJsonObject.opt("msg_cn") != null ? "msg_cn" : "message"));
                        messageJsonObject.put("phone", phone.toString());
                        rootJsonObject.put("message", messageJsonObject);
                        responseJsonObject = rootJsonObject;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A plain-string message on success is wrapped so onNext can always read
                    // getMsg_cn, e.g. {"code":0,"message":"ok"} becomes
                    // {"code":0,"message":{"msg_cn":"ok"}}.
                    if (responseJsonObject.get("message") instanceof String) {
                        JSONObject rootJsonObject = new JSONObject();
                        rootJsonObject.put("code", responseJsonObject.get("code"));
                        JSONObject messageJsonObject = new JSONObject();
                        messageJsonObject.put("msg_cn", responseJsonObject.opt("message"));
                        rootJsonObject.put("message", messageJsonObject);
                        responseJsonObject = rootJsonObject;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The rebuilt JSON replaces the consumed body and is labelled with JSON_TYPE.
        return ResponseBody.create(JSON_TYPE, responseJsonObject.toString());
    }
}
