/*
 * Reports device identifiers to the check_device endpoint. getURLParam returns null when no login
 * key is configured. Otherwise it fills the common parameters plus account and stored-identifier
 * fields, signs them into ticket, and then appends further identifiers that stay outside the
 * signature. apply logs the raw body and rebuilds it as JSON, and onNext only logs the code and
 * message.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.DeviceUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.net.CheckDeviceBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 上报设备信息
 */
public class CheckDevice extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/check_device.php";
    }

    @Override
    protected void addExtraParams(Map extraParams) {
        super.addExtraParams(extraParams);
    }

    @Override
    public Map<String, String> getURLParam() {
        // Without a login key no ticket can be built, so null is returned instead of an unsigned
        // parameter map.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> params = RequestParamsUtils.getBaseCommonParams();
        params.put("ac", "check_device");
        params.put("plat_user_name", UserConfig.getInstance().getmCurrentUsername());
        params.put("unique_id", DeviceUtils.readUniqueId());
        // 存储卡和数据库中记录的设备标识
        params.put("log_imei", InfoConfig.logImeiFile);
        params.put("log_imei_time", InfoConfig.logImeiFileCTime);
        params.put("log_mac", InfoConfig.logMacFile);
        params.put("log_mac_time", InfoConfig.logMacCTime);
        params.put("sqlite_imei", InfoConfig.sqliteImei);
        params.put("sqlite_imei_time", InfoConfig.sqliteImeiTime);
        params.put("sqlite_mac", InfoConfig.sqliteMac);
        // The signature covers every entry put so far. A new parameter that must be signed has to
        // go above this line; anything put after it is sent unsigned.
        params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        // 以下参数在签名之后加入,不参与签名
        params.put("imei", InfoConfig.IMEI);
        params.put("serialnumber", InfoConfig.serialNumber);
        params.put("client_uid", InfoConfig.deviceId);
        return params;
    }

    @Override
    public void onNext(JSONObject json) {
        super.onNext(json);
        CheckDeviceBean bean = (CheckDeviceBean) json;
        Logger.d("设备信息上报 code = " + bean.getCode() + " message = " + bean.getMessage());
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        // string() reads and closes the body, so a new ResponseBody with the same text must be
        // returned for later parsing.
        String responseBodyStr = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseBodyStr);
        return ResponseBody.create(JSON_TYPE, responseBodyStr);
    }
}
