/*
 * Sends login and username registration to the user_center endpoint; the caller's ac extra selects
 * which one. getURLParam signs the common parameters, the extras and an optional auid, then
 * appends imei, plus the device id and serial number for register, all unsigned. onNext posts
 * LoginCompleteWrap for every response. On the success code it updates UserConfig, saves the
 * account to the database and to the local account list, and then posts plugin-report, register
 * and bind-phone events in that order.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CheckBindPhoneWrap;
import com.obvifen.sdk.entity.eventbus.LoginCompleteWrap;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;
import com.obvifen.sdk.entity.eventbus.RegisterSuccessWrap;
import com.obvifen.sdk.entity.net.UserCenterBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 用户中心: 账号登录 (ac=login) 和 用户名注册 (ac=register)
 */
public class UserCenter extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/user_center.php";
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
        if (StringUtils.isStringValid(UserConfig.getInstance().getmAuid())) {
            params.put("auid", UserConfig.getInstance().getmAuid());
        }
        params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI);

        // The device fields are added after signing, so they never affect the ticket; login sends
        // neither of them.
        if ("register".equals(extraParams.get("ac"))) {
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
        UserCenterBean bean = (UserCenterBean) responseJsonObject;

        // 通知登录结果(失败时游戏的登录回调收到服务器的提示)
        EventBus.getDefault().post(new LoginCompleteWrap(bean));

        // A failure stops here after the toast, so none of the stored account state below changes.
        if (bean.getCode() != HttpConfig.CONSTANT_LOGIN_SUCCESS_CODE) {
            ToastUtils.show(bean.getMessage().getMsg());
            return;
        }

        boolean isRegister = "register".equals(extraParams.get("ac"));
        String uid = bean.getMessage().getUid();
        String currentAccountName = bean.getMessage().getPlat_user_name();
        // The response carries no password; the one saved below is whatever UserConfig holds at
        // this point, so it must be set before the request is sent.
        String currentPassword = UserConfig.getInstance().getmCurrentPassword();

        // UserConfig is updated before any event below is posted, so subscribers see the new user;
        // the real-name type records whether a registration or a login created the session.
        UserConfig.getInstance().updateUserConfig(bean);
        UserConfig.getInstance().setmRealNameType(isRegister ? "register" : "login");

        // 数据库保存账号信息
        SdkAccount account = new SdkAccount();
        // auto_login is set to 1 on every successful login or registration.
        account.auto_login = 1;
        account.user_name = currentAccountName;
        account.user_password = currentPassword;
        account.is_valid = AccountUtils.ACCOUNT_VALID;
        account.user_id = uid;

        // An account found by isAccountPresent is updated, and any other is inserted, so logging
        // in again with a known account does not add a second row.
        if (AccountService.getInstance().isAccountPresent(account)) {
            AccountService.getInstance().updateAccount(account);
        } else {
            AccountService.getInstance().insertNewAccount(account);
        }

        // 本地保存账号信息
        AccountUtils.Local_Account localAccount = new AccountUtils.Local_Account();
        localAccount.username = currentAccountName;
        localAccount.password = currentPassword;
        localAccount.isValid = AccountUtils.ACCOUNT_VALID;
        AccountUtils.updateLocalAccounts(localAccount);

        // 插件上报
        EventBus.getDefault().post(new PluginReportWrap(
                isRegister ? PluginReportWrap.Type.REGISTER : PluginReportWrap.Type.LOGIN,
                bean.getParamMap()));

        // Only the register path announces a new uid; a login never posts RegisterSuccessWrap.
        if (isRegister) {
            // 通知注册成功
            EventBus.getDefault().post(new RegisterSuccessWrap(uid));
        }

        // 检查绑定手机
        EventBus.getDefault().post(new CheckBindPhoneWrap());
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
        // string() consumes the body, so the same text is returned in a new JSON body.
        String responseString = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseString);
        return ResponseBody.create(JSON_TYPE, responseString);
    }
}
