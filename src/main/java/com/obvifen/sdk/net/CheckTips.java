/*
 * Asks the check_tip endpoint whether a notice should come before login. The request carries only
 * the common parameters and ac, signed into ticket, with imei appended afterwards. onNext does no
 * parsing of its own; it passes the whole response to subscribers through CheckTipCallbackWrap,
 * and they decide what to show.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.eventbus.CheckTipCallbackWrap;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 检查登录前是否需要弹出提示
 */
public class CheckTips extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/check_tip.php";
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
        Map<String, String> params = RequestParamsUtils.getBaseCommonParams();
        params.put("ac", "check_tip");
        // Only the common parameters and ac are signed; imei is added after the ticket.
        params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI);
        return params;
    }

    @Override
    public void onNext(JSONObject json) {
        super.onNext(json);
        // 无论返回码如何都通知: code 0 先显示提示, 其它直接显示登录
        EventBus.getDefault().post(new CheckTipCallbackWrap(json));
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        // The body can be read only once, so it is rebuilt from the logged text.
        String responseBodyStr = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseBodyStr);
        return ResponseBody.create(JSON_TYPE, responseBodyStr);
    }
}
