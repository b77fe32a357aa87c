/*
 * Fetches the floating-window configuration: the main switch, the advert switch and text, and two
 * image switch/URL pairs. getURLParam signs the common parameters and ac, then appends imei
 * unsigned. onNext copies each content field into the global QdSdkConfig state, but only on the
 * success code. It then posts CheckFloatwinWrap so a subscriber can act on the updated values; any
 * other code leaves QdSdkConfig untouched.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.eventbus.CheckFloatwinWrap;
import com.obvifen.sdk.entity.net.CheckFloatwinStatusBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 检查悬浮窗开关, 广告文字和替换图片
 */
public class CheckFloatwinStatus extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/check_floatwin_status.php";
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
        // No caller extras are merged here, so the signed set is just the common parameters plus
        // the fixed ac.
        Map<String, String> params = RequestParamsUtils.getBaseCommonParams();
        params.put("ac", "check_floatwin_status");
        params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI);
        return params;
    }

    @Override
    public void onNext(JSONObject json) {
        super.onNext(json);
        CheckFloatwinStatusBean bean = (CheckFloatwinStatusBean) json;
        // 只有 1000 更新开关; 其它返回码保持默认(关闭)
        if (bean.getCode() == HttpConfig.CONSTANT_FLOAT_WINDOW_STATUS_SUCCESS_CODE) {
            CheckFloatwinStatusBean.ContentBean content = bean.getContent();
            // All setters run before the event is posted, so a subscriber reading QdSdkConfig sees
            // the complete new set.
            QdSdkConfig.setgFloatWindowSwitch(content.getFloatwin_switch());
            QdSdkConfig.setgFloatWindowAdSwitch(content.getFloatwin_ad_switch());
            QdSdkConfig.setgFloatWindowAdStr(content.getFloatwin_ad_str());
            QdSdkConfig.setgFloatWindowImgSwitch(content.getFloatwin_img_switch());
            // floatwin_img_url goes to setgFloatWindowUrl, while float_img_url below goes to
            // setgFloatImgPath; the two switch/URL pairs are kept separate.
            QdSdkConfig.setgFloatWindowUrl(content.getFloatwin_img_url());
            QdSdkConfig.setgFloatImgSwitch(content.getFloat_img_switch());
            QdSdkConfig.setgFloatImgPath(content.getFloat_img_url());
            // 按开关下载替换图片
            EventBus.getDefault().post(new CheckFloatwinWrap());
        }
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        // string() consumes the body, so the same text is wrapped in a new JSON body for parsing.
        String responseBodyStr = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseBodyStr);
        return ResponseBody.create(JSON_TYPE, responseBodyStr);
    }
}
