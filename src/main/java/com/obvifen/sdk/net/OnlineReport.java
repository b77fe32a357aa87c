/*
 * Reports that the current user is still online and lets the server reply control the report
 * timer. getURLParam signs the user name and device id along with the common parameters. onNext
 * stops the timer on code 1000, and on code 1001 it stops the timer and logs the user out with the
 * server message. Any other code restarts the timer with the next_report interval from the reply.
 */
package com.obvifen.sdk.net;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.TimerConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.net.OnlineReportBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * OnlineReport Of qysdk
 */
public class OnlineReport extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/online_report.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> params = RequestParamsUtils.getBaseCommonParams();
        params.put("ac", "online_report");

        params.put("plat_user_name", UserConfig.getInstance().getmCurrentUsername());
        params.put("device", InfoConfig.deviceId);
        // The ac, username and device are signed; imei is appended after the ticket and falls
        // outside the signature.
        params.put("ticket", RequestUtils.buildSign(
                params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI);
        return params;
    }

    @Override
    public void onNext(JSONObject json) {
        super.onNext(json);
        OnlineReportBean bean = (OnlineReportBean) json;
        Log.e("wutest", bean.toString());
        if (bean.getCode() == 1000) {
            Log.e("wutest", "停止上报");
            QdJvLog.info("OnlineReport", "停止上报");
            TimerConfig.timerOnlineReportStop();
        } else if (bean.getCode() == 1001) {
            Log.e("wutest", "达到限制时间, 退出游戏");
            QdJvLog.info("OnlineReport", "达到限制时间, 退出游戏");
            String message = bean.getMessage();
            TimerConfig.timerOnlineReportStop();
            QdSdkManager.getInstance().logout(message);
        } else {
            Log.e("wutest", "继续上报");
            // Every code other than 1000 and 1001 is treated as "keep reporting" and reads
            // data.next_report from the reply.
            int interval = bean.getData().getNext_report();
            // An interval of 0 skips the restart; a value such as 60 calls
            // timerOnlineReportStart(60).
            if (interval != 0) {
                TimerConfig.timerOnlineReportStart(interval);
            }
        }
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        String responseBodyStr = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseBodyStr);
        return ResponseBody.create(JSON_TYPE, responseBodyStr);
    }
}
