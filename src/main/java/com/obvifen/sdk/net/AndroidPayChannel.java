/*
 * Requests the payment channel setup from api/android_pay_channel.php and stores the parsed result
 * in PayConfig. getURLParam adds a fixed version number for each payment type, the current user
 * name and a user id, signs the map, then appends imei. onNext hands the response object to
 * PayConfig.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.PayConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.net.AndroidPayChannelBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付渠道获取
 */

public class AndroidPayChannel extends BaseRequest {


    @Override
    protected String getURLAction() {
        return "api/android_pay_channel.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> param = RequestParamsUtils.getBaseCommonParams();
        param.put("weixin_version", "1");
        param.put("zhifubao_version", "1");
        param.put("yinlian_version", "2");
        param.put("caifutong_version", "1");
        param.put("shenzhoufu_version", "1");
        param.put("plat_user_name", UserConfig.getInstance().getmCurrentUsername());
        SdkAccount lastUser = AccountService.getInstance().getFirstAccountData();
        // The uid comes from the stored account matching the current user name. With no current
        // name it falls back to the first stored account, and with neither, no uid is sent.
        if (StringUtils.isStringValid(UserConfig.getInstance().getmCurrentUsername())) {
            param.put("uid", AccountService.getInstance().getAccountByName(UserConfig.getInstance().getmCurrentUsername()).user_id);
        } else if (lastUser != null) {
            param.put("uid", lastUser.user_id);
        }
        // auid is sent only when set. It is added before the ticket, so the signature covers it,
        // while the imei added afterwards is not covered.
        if (StringUtils.isStringValid(UserConfig.getInstance().getmAuid())) {
            param.put("auid", UserConfig.getInstance().getmAuid());
        }
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        param.put("imei", InfoConfig.IMEI);
        return param;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);

    }


    @Override
    public void onNext(JSONObject jsonObject) {
        super.onNext(jsonObject);

        // The cast relies on the base request having parsed the reply into an
        // AndroidPayChannelBean.
        PayConfig.getInstance().setPayChannelConfig((AndroidPayChannelBean) jsonObject);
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
