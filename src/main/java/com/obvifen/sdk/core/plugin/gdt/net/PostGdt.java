/*
 * Request to the log endpoint whose query params merge RequestParamsUtils.getGDTParams with the
 * caller's extra params, the latter winning on a shared key. apply only requires the body to parse
 * as a JSON object and passes it on re-serialised.
 */
package com.obvifen.sdk.core.plugin.gdt.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.plugin.gdt.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class PostGdt extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/log.php";
    }


    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getGDTParams());
        params.putAll(extraParams);
        return params;
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        String jsonString = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + jsonString);
        // A body that is not a JSON object throws here, failing the request.
        JSONObject jsonObject = new JSONObject(jsonString);

        return ResponseBody.create(JSON_TYPE, jsonObject.toString());
    }

    @Override
    protected void addExtraParams(Map extraParams) {
        super.addExtraParams(extraParams);
    }
}
