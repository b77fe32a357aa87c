/*
 * Fetches the game config flags for the logo and speed registration and stores them in
 * MainViewConfig as strings. getURLParam adds the fixed ac speed_register_logo_status to the
 * common parameters and signs them; apply only logs the body and passes it through.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.net.MainViewStatusBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * CheckMainViewStatus Of qysdk
 */
public class CheckMainViewStatus extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/get_game_config.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> params = RequestParamsUtils.getBaseCommonParams();
        params.put("ac", "speed_register_logo_status");
        // The signature covers the common parameters and ac; imei is added after it and is not
        // part of the signature.
        params.put("ticket", RequestUtils.buildSign(
                params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI);
        return params;
    }

   @Override
    public void onNext(JSONObject json) {
        super.onNext(json);
        MainViewStatusBean bean = (MainViewStatusBean) json;
        int logoStatus = bean.getContent().getLogo();
        int speedRegisterStatus = bean.getContent().getSpeed_register();

        // Both int flags are turned into strings, so logo 1 and speed_register 0 arrive as "1" and
        // "0".
        MainViewConfig.setStatus(String.valueOf(logoStatus), String.valueOf(speedRegisterStatus));
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        String responseBodyStr = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseBodyStr);
        return ResponseBody.create(JSON_TYPE, responseBodyStr);
    }

}
