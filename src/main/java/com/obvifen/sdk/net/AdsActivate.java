/*
 * Reports an activation to ads/activate.php. getURLParam builds a signed parameter map, and apply
 * turns the plain-text reply into a small JSON object for the request pipeline.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 激活注册上报
 */

public class AdsActivate extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "ads/activate.php";
    }


    @Override
    public Map<String, String> getURLParam() {
        // Returns null instead of a map when StringUtils rejects the login key.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        HashMap<String, String> param = new HashMap<>();
        param.putAll(RequestParamsUtils.getBaseCommonParams());

        param.putAll(extraParams);
        param.put("device", InfoConfig.IMEI);
        // The ticket signs every entry put so far; imei is added after signing, so it is sent but
        // not covered by the ticket.
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        param.put("imei", InfoConfig.IMEI);
        return param;

    }

    @Override
    public void onNext(JSONObject jsonObject) {

    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        String message = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + message);

        // Only the exact reply "success" is logged as a success. The text is then wrapped as
        // {"msg": reply}, because string() has already consumed the body.
        if (message.equals("success")) {
            Logger.d("激活上报成功");
        } else {
            Logger.e("激活上报失败");
        }

        JSONObject json = new JSONObject();
        json.put("msg", message);

        return ResponseBody.create(JSON_TYPE, json.toString());
    }
}
