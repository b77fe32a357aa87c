/*
 * Reports a floating-window game's download state to the check_floatwin_game endpoint. The caller
 * supplies id and state through addExtraParams before the request runs. getURLParam merges the
 * common parameters, those extras and the current user's name, uid and optional auid, signs the
 * map into ticket and appends imei unsigned. onNext only logs the reported pair along with the
 * server code.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.net.CheckFloatwinGameBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 上报悬浮窗游戏列表中游戏的下载状态 (id, state)
 */
public class CheckFloatwinGame extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/check_floatwin_game.php";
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
        // Building into a fresh HashMap means the signing steps below never write into the extras
        // map.
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        // Extras are added after the common parameters, so an extra with the same key overrides
        // the common value; the user fields below then override both.
        params.putAll(extraParams);
        params.put("plat_user_name", UserConfig.getInstance().getmCurrentUsername());
        params.put("uid", UserConfig.getInstance().getmUid());
        // auid is sent only when valid, so it is part of the signed set only in that case.
        if (StringUtils.isStringValid(UserConfig.getInstance().getmAuid())) {
            params.put("auid", UserConfig.getInstance().getmAuid());
        }
        params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI);
        return params;
    }

    @Override
    public void onNext(JSONObject json) {
        super.onNext(json);
        CheckFloatwinGameBean bean = (CheckFloatwinGameBean) json;
        // id and state are read back from extraParams, so the log shows what was actually sent.
        Logger.d("游戏下载状态上报 id = " + extraParams.get("id") + " state = " + extraParams.get("state")
                + " code = " + bean.getCode());
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        String responseBodyStr = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseBodyStr);
        return ResponseBody.create(JSON_TYPE, responseBodyStr);
    }
}
