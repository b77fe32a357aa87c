/*
 * Asks the server whether the current user may pay before the payment view opens. getURLParam
 * signs the common parameters, extraParams, username and auid, then appends device identifiers;
 * apply only logs the body and passes it through. For every reply, onNext stores the real-name and
 * anti-addiction flags in PayConfig. It then branches on code to open payment, show the real-name
 * view, or show the server message.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.PayConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.OpenPaymentWrap;
import com.obvifen.sdk.entity.net.ChargeAuthenticateBean;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.realname.RealNameAuthView;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * ChargeAuthenticate Of qysdk
 */
public class ChargeAuthenticate extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/charge_authenticate.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        params.put("plat_user_name",
                UserConfig.getInstance().getmCurrentUsername());
        if (StringUtils.isStringValid(
                UserConfig.getInstance().getmAuid())) {
            params.put("auid", UserConfig.getInstance().getmAuid());
        }
        // Only keys put before the ticket are signed; imei, serialnumber and client_uid are added
        // afterwards and fall outside the signature.
        params.put("ticket", RequestUtils.buildSign(
                params, QdSdkConfig.getgLoginKey()));

        params.put("imei", InfoConfig.IMEI);
        params.put("serialnumber", InfoConfig.serialNumber);
        params.put("client_uid", InfoConfig.deviceId);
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
        ChargeAuthenticateBean bean = (ChargeAuthenticateBean) json;

        // Both flags are stored before the switch, so PayConfig is updated for failing codes too.
        PayConfig.getInstance().setmRealNameStatus(
                bean.getAuthenticate());

        PayConfig.getInstance().setmAntiAddictionStatus(
                bean.getAnti_addiction());

        String message = bean.getMessage();
        switch (bean.getCode()) {
            // Code 0 opens payment through an event that carries no message.
            case 0:
                EventBus.getDefault().post(new OpenPaymentWrap());
                break;
            case 2:
                UserConfig.getInstance().setmRealNameType("charge");
                // Only authenticate 2 opens the real-name view in forced mode; any other value
                // opens it unforced, with PAY as its next step in both cases.
                boolean isForceAuth = bean.getAuthenticate() == 2;
                ViewManager.getInstance().showRealNameAuthView(
                        isForceAuth, RealNameAuthView.NextStep.PAY, message);
                break;
            case 3:
                // Under code 3, anti_addiction 1 still opens payment and passes the message along;
                // otherwise a non-empty message is only shown as a toast.
                if (bean.getAnti_addiction() == 1) {
                    EventBus.getDefault().post(new OpenPaymentWrap(message));
                } else if (message != null && !message.equals("")) {
                    ToastUtils.show(message);
                }
                break;
            case 4:
                // Code 4 opens a forced real-name view only when visitor is 1, and the message is
                // toasted whether or not that view opened.
                if (bean.getVisitor() == 1) {
                    ViewManager.getInstance().showRealNameAuthView(
                            true, RealNameAuthView.NextStep.PAY, message);
                }
                if (message != null && !message.equals("")) {
                    ToastUtils.show(message);
                }
                break;
            // Code -2 is only logged; the user sees no toast.
            case -2:
                Logger.e("缺少参数 " + bean.getMessage());
                break;
            default:
                ToastUtils.show(bean.getMessage());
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
