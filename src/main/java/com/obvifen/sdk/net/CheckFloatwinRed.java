/*
 * Asks whether the floating window should show a red point, and schedules the next check. The
 * username sent is the one-key-register name when it is set, otherwise the current username. On
 * code 1000, onNext stores the module number in FloatWebView, switches the red point by whether
 * that module is non-zero, and restarts the check timer when the interval is large enough.
 */
package com.obvifen.sdk.net;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.TimerConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.net.CheckFloatwinRedBean;
import com.obvifen.sdk.feature.floatwindow.FloatWebView;
import com.obvifen.sdk.feature.floatwindow.FloatWindowView;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * CheckFloatwinRed Of qysdk
 */
public class CheckFloatwinRed extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/check_floatwin_red.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());

        String currentUsername = StringUtils.isStringValid(
                UserConfig.getInstance().getmOneKeyRegisterUsername())
                ? UserConfig.getInstance().getmOneKeyRegisterUsername()
                : UserConfig.getInstance().getmCurrentUsername();
        params.put("plat_user_name", currentUsername);
        // Only the common parameters and the username are signed; imei is appended after the
        // ticket.
        params.put("ticket", RequestUtils.buildSign(
                params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI);
        return params;
    }

    @Override
    protected void addExtraParams(Map extraParams) {
        super.addExtraParams(extraParams);
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(JSONObject json) {
        super.onNext(json);
        CheckFloatwinRedBean bean = (CheckFloatwinRedBean) json;
        String code = bean.getCode();
        // The code is compared as a string, so any reply other than "1000" leaves the module, red
        // point and timer as they were.
        if (code.equals("1000")) {
            int time = bean.getContent().getFloatwin_interval();
            Log.e("wutest", "time: " + time);
            int module = bean.getContent().getFloatwin_module();
            // hasModule is false only for module 0; module 3, for example, gives true, and 3 is
            // stored in redpointModule.
            boolean hasModule = (module != 0);
            FloatWebView.redpointModule = module;
            FloatWindowView.changeRedPointStatus(hasModule);
            // An interval below 300, such as 120, starts no timer from this reply; 300 or more
            // restarts the check timer with that value.
            if (time >= 300) {
                TimerConfig.timerCheckRedPointStart(time);
            }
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

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        String responseBodyStr = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseBodyStr);
        return ResponseBody.create(JSON_TYPE, responseBodyStr);
    }
}
