/*
 * Request for the GDT config endpoint whose query params are exactly those supplied through
 * addExtraParams. apply rewrites the raw body before it is handed on, and onNext forwards the
 * resulting object as a GDTRequestSuccessWrap on the default EventBus. The remaining overrides
 * only call super.
 */
package com.obvifen.sdk.core.plugin.gdt.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.plugin.gdt.entity.GetGdtConfBean;
import com.obvifen.sdk.core.plugin.gdt.entity.eventbus.GDTRequestSuccessWrap;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GetGdtConf extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/get_gdt_conf.php";
    }


    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(extraParams);
        return params;
    }


    /**
     * 当请求错误时回调
     */
    @Override
    public void onError(Throwable t) {
        super.onError(t);
    }


    @Override
    public void onNext(JSONObject response) {
        super.onNext(response);


        // The cast relies on the response having been built as a GetGdtConfBean, the class
        // RequestHelper passes to RequestUtils; the event is posted even for a non-zero code,
        // leaving that check to the subscriber.
        GetGdtConfBean getGdtConfBean = (GetGdtConfBean) response;
        EventBus.getDefault().post(new GDTRequestSuccessWrap(getGdtConfBean));

    }

    @Override
    public void onComplete() {
        super.onComplete();
    }


    @Override
    protected void addExtraParams(Map extraParams) {
        super.addExtraParams(extraParams);
    }


    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        String jsonString = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + jsonString);
        JSONObject jsonObject = new JSONObject(jsonString);

        // On a non-zero code, data is replaced with blank ids and every action switch set to 0, so
        // the reply keeps its usual shape while code itself is kept for QdPlugin to stop on. A
        // missing code key makes getInt throw JSONException.
        if (jsonObject.getInt("code") != 0) {
            //配错参数 关闭广点通功能
            JSONObject data = new JSONObject();
            data.put("user_action_set_id", "");
            data.put("app_secret_key", "");

            JSONObject action_conf = new JSONObject();
            action_conf.put("start_app", 0);
            action_conf.put("register", 0);
            action_conf.put("day2_login", 0);
            action_conf.put("charge", 0);
            data.put("action_conf", action_conf);

            jsonObject.put("data", data);
        }

        Logger.d("后台返回的原始数据 responseBody = " + jsonObject.toString());
        return ResponseBody.create(JSON_TYPE, jsonObject.toString());
    }
}
