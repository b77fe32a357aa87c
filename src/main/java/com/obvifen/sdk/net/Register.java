/*
 * Requests a quick registration from register.php and, on success, makes the returned account the
 * current one. getURLParam signs the device identifiers with the login key. apply normalizes the
 * reply: it tags a success message or cuts a failure down to code plus msg_cn. onNext then
 * broadcasts the result, chooses the password to keep, saves the unique id to external storage and
 * preferences, writes the account to both the account database and the local account list, and
 * finally asks for a phone-binding check.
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
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.DeviceUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StorageUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CheckBindPhoneWrap;
import com.obvifen.sdk.entity.eventbus.LoginCompleteWrap;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;
import com.obvifen.sdk.entity.net.CheckDeviceBean;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 快速注册请求
 */
public class Register extends BaseRequest {


    @Override
    protected String getURLAction() {
        return "api/register.php";
    }
    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {

        // string() consumes the body, so a new body built from the adjusted JSON is returned
        // below.
        String responseString = responseBody.string();
        // 返回数据里含有密码，只记录长度
        Logger.d("后台返回的原始数据 responseBody length = " + responseString.length());
        JSONObject responseJsonObject = new JSONObject(responseString);

        //拼装json
        if (((Integer) responseJsonObject.get("code")).equals(HttpConfig.CONSTANT_ONE_KEY_REGISTER_SUCCESS_CODE)) {
            ((JSONObject) responseJsonObject.get("message")).put("msg","注册成功");
        } else {
            // Any code other than the one-key register success code is rebuilt as code plus
            // message.msg_cn, read from the top-level msg_cn.
            JSONObject rootJsonObject = new JSONObject();
            rootJsonObject.put("code", responseJsonObject.get("code"));
            JSONObject messageJsonObject = new JSONObject();
            messageJsonObject.put("msg_cn", responseJsonObject.get("msg_cn"));
            rootJsonObject.put("message", messageJsonObject);
            responseJsonObject = rootJsonObject;
        }
        // On success the original message object is kept and only gains a msg field, so the
        // account fields it carries reach onNext unchanged.
        return ResponseBody.create(JSON_TYPE, responseJsonObject.toString());

    }

    @Override
    protected void addExtraParams(Map extraParams) {
        super.addExtraParams(extraParams);
    }

    @Override
    public Map<String, String> getURLParam() {
        // Without a login key the ticket cannot be signed, so null is returned instead of
        // parameters.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        //操作类型
        params.put("ac", "speed_register");
        // The MAC address, Android id, device id and stored unique id identify the device to the
        // register endpoint.
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("androidid", InfoConfig.androidId);
        params.put("deviceid", InfoConfig.deviceId);
        params.put("unique_id", DeviceUtils.readUniqueId());
        // The ticket covers all the params above; imei is added after signing and is not included
        // in it.
        params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI);
        return params;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(JSONObject responseJsonObject) {
        super.onNext(responseJsonObject);
        RegisterBean bean = (RegisterBean) responseJsonObject;

        // LoginCompleteWrap is posted before the code is checked, so listeners receive it on
        // failure as well as success.
        EventBus.getDefault().post(new LoginCompleteWrap(bean));

        if (bean.getCode() != HttpConfig.CONSTANT_ONE_KEY_REGISTER_SUCCESS_CODE) {
            ToastUtils.show(bean.getMessage().getMsg_cn());
        } else {

            String uid = bean.getMessage().getUid();
            Map<String, String> reportParams = new HashMap<>();
            reportParams.put("uid", uid);

            // This runs before the returned unique_id is written to storage and preferences
            // further down.
            if (DeviceUtils.readUniqueId().equals("default")) {
                // 设备还没有唯一标识，按注册上报
                EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.REGISTER, reportParams));
            } else {
                // 设备已有唯一标识，按登录上报
                EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.LOGIN, reportParams));
            }

            String currentAccountName = bean.getMessage().getPlat_user_name();
            String currentPassword = null;
            // The server's pwd is used only when it is present and the returned unique_id is not
            // "default"; otherwise the password is read from the account database entry with the
            // same name. For example, a reply with a pwd but unique_id "default" keeps the stored
            // password.
            if (bean.getMessage().getPwd() != null && !bean.getMessage().getUnique_id().equals("default")) {
                currentPassword = bean.getMessage().getPwd();
            } else {
                currentPassword = AccountService.getInstance().getAccountByName(currentAccountName).user_password;
            }
            // The current credentials are set before CheckDevice is sent and before
            // updateUserConfig runs.
            UserConfig.getInstance().setmCurrentUsername(bean.getMessage().getPlat_user_name());
            UserConfig.getInstance().setmCurrentPassword(currentPassword);
            UserConfig.getInstance().setmRealNameType("register");

            // 上报一次设备信息
            RequestUtils.sendRequest(new CheckDevice(), CheckDeviceBean.class);

            // The returned unique_id is saved both to external storage and to shared preferences.
            UserConfig.getInstance().updateUserConfig(bean);
            StorageUtils.writeSDCard(bean.getMessage().getUnique_id());
            SharedPreferencesService.setUniqueId(bean.getMessage().getUnique_id());
            // 数据库保存账号信息
            SdkAccount account = new SdkAccount();
            // The account is stored with auto-login on and the chosen password, not necessarily
            // the one in the reply.
            account.auto_login = 1;
            account.user_name = bean.getMessage().getPlat_user_name();
            account.user_password = currentPassword;
            account.is_valid = AccountUtils.ACCOUNT_VALID;
            account.user_id = bean.getMessage().getUid();

            // isAccountPresent decides between update and insert, so the same account does not get
            // a second row.
            if (AccountService.getInstance().isAccountPresent(account)) {
                AccountService.getInstance().updateAccount(account);
            } else {
                AccountService.getInstance().insertNewAccount(account);
            }


            // 本地保存账号信息
            AccountUtils.Local_Account localAccount = new AccountUtils.Local_Account();
            // The local account list gets the same name and password as the database row, marked
            // valid.
            localAccount.username = bean.getMessage().getPlat_user_name();
            localAccount.password = currentPassword;
            localAccount.isValid = AccountUtils.ACCOUNT_VALID;
            AccountUtils.updateLocalAccounts(localAccount);

            // 检查绑定手机
            EventBus.getDefault().post(new CheckBindPhoneWrap());
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }
}
