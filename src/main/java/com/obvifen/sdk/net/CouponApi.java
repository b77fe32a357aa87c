/*
 * First step of the pay flow: fetches the user's coupon list, stores it on PayConfig and then
 * always starts the pre-payment check with the pay info held by PayViewManager. Both onNext and
 * onError end in payChargeAuthenticate, so a network failure or an empty list does not stop the
 * payment; they only clear the stored coupons first. Query fields come in through addExtraParams,
 * and PayViewManager must already hold the pay info when the response arrives.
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
import com.obvifen.sdk.entity.net.CouponBean;
import com.obvifen.sdk.feature.PayViewManager;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 获取代金券列表, 然后进行支付前校验
 */
public class CouponApi extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/get_coupon_list.php";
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
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        // Caller extras can override common parameters that have the same key; auid, when valid,
        // is added last before signing.
        params.putAll(extraParams);
        if (StringUtils.isStringValid(UserConfig.getInstance().getmAuid())) {
            params.put("auid", UserConfig.getInstance().getmAuid());
        }
        params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI);
        return params;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(JSONObject json) {
        super.onNext(json);
        CouponBean bean = (CouponBean) json;
        // 只有 code 0 且带有列表时保存; 否则没有代金券
        if (bean.getCode() == 0 && bean.getData() != null && bean.getData().getList() != null) {
            PayConfig.getInstance().setCouponBean(bean);
        } else {
            // Clearing on every other outcome keeps a coupon list from an earlier request out of
            // this payment.
            PayConfig.getInstance().setCouponBean(null);
        }
        // Runs only after PayConfig holds this response's result, either the list or null.
        payChargeAuthenticate();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // 拿不到代金券列表也继续支付前校验
        PayConfig.getInstance().setCouponBean(null);
        payChargeAuthenticate();
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    /**
     * 支付前校验, 用 QdSdkManager.pay 交给 PayViewManager 的支付参数
     */
    private void payChargeAuthenticate() {
        // The pay info is read when the response arrives, not when the request was built.
        RequestHelper.payChargeAuthenticate(PayViewManager.getInstance().getPayInfoBean());
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        String responseBodyStr = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseBodyStr);
        return ResponseBody.create(JSON_TYPE, responseBodyStr);
    }
}
