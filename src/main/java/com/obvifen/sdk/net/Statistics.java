/*
 * Builds the signed request for event statistics sent through RequestHelper.sendStatistics. Like
 * StatisRole, it replaces the server's reply with a fixed success body. getURLParam combines
 * RequestParamsUtils' common parameters, a user identity from UserConfig or the stored accounts,
 * and the process, status and remark extras.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 统计数据上传接口
 */
public class Statistics extends BaseRequest {
    @Override
    public Map<String, String> getURLParam() {
        // Without a valid login key no ticket can be built, so the method logs an error and
        // returns null instead of a map.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        SdkAccount account = AccountService.getInstance().getFirstAccountData();
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.put("ac", "statistics");

        // User identity is chosen in order: the current username with its stored account's
        // user_id, else the first stored account, else empty strings. Example: with nobody logged
        // in but one saved account, that account's name and id are sent.
        if (StringUtils.isStringValid(UserConfig.getInstance().getmCurrentUsername())) {
            params.put("plat_user_name", UserConfig.getInstance().getmCurrentUsername());
            params.put("uid", AccountService.getInstance().getAccountByName(UserConfig.getInstance().getmCurrentUsername()).user_id);
        } else if (account != null) {
            params.put("plat_user_name", account.user_name);
            params.put("uid", account.user_id);
        } else {
            params.put("plat_user_name", "");
            params.put("uid", "");
        }

        // process and status are read back from extraParams by key, so they fall inside the
        // signature. A missing key puts null.
        params.put("process", extraParams.get("process"));
        params.put("status", extraParams.get("status"));
        // auid is added only when valid. Because it comes before the ticket, it is covered by the
        // signature.
        if (StringUtils.isStringValid(UserConfig.getInstance().getmAuid())) {
            params.put("auid", UserConfig.getInstance().getmAuid());
        }
        // 以下参数在签名之后加入,不参与签名
        params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI);
        params.put("serialnumber", InfoConfig.serialNumber);
        params.put("client_uid", InfoConfig.deviceId);
        params.put("remark", extraParams.get("remark"));
        return params;
    }

    @Override
    protected String getURLAction() {
        return "api/statistics.php";
    }

    @Override
    protected void addExtraParams(Map<String, String> map) {
        super.addExtraParams(map);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
    }

    @Override
    public void onNext(JSONObject jsonObject) {
        super.onNext(jsonObject);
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
        // string() consumes the body, so a fresh body with code 0 and a fixed success message is
        // returned whatever the server sent.
        Logger.d("后台返回的原始数据 responseBody = " + responseBody.string());
        JSONObject object = new JSONObject();
        object.put("code", 0);
        JSONObject message = new JSONObject();
        message.put("msg", "上报成功");
        object.put("message", message);
        Logger.json(object.toString());
        return ResponseBody.create(JSON_TYPE, object.toString());
    }
}
