/*
 * Requests a payment order for the amount and pay method held in extraParams, signs the request
 * with the login key, and reshapes the server reply before it becomes a ChargeBean. getURLParam
 * keeps the uid it sends in a field, so onNext can pass the same uid to the background order
 * check. apply may rewrite the ac extra parameter to no_money_pay, and onNext reads ac and money
 * from extraParams again, so one extraParams object carries state through the whole request.
 * onNext either reports a status-2 order through the plugin at once, or starts an order-polling
 * thread and hands the bean on.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.Plugins;
import com.obvifen.sdk.check.CheckOrderRunnable;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.AcquirePayOrderSuccessWrap;
import com.obvifen.sdk.entity.net.ChargeBean;
import com.obvifen.sdk.feature.pay.PayActivity;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Charge Of qysdk
 */
public class Charge extends BaseRequest {

    /** The uid this charge request sent, which the order check sends too. */
    private String uid = "";

    @Override
    protected String getURLAction() {
        // Only ac equal to qysdk_charge uses its own endpoint; every other ac value goes to
        // charge.php.
        if(extraParams.get("ac").equals("qysdk_charge")){
            return "api/qysdk_charge.php";
        }else{
            return "api/charge.php";
        }
    }

    @Override
    public Map<String, String> getURLParam() {
        // Without a login key no ticket can be signed, so null is returned instead of a parameter
        // map.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        SdkAccount account = AccountService.getInstance().getFirstAccountData();
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // The current username is used first; only when it is not set does the first stored
        // account supply name and uid, and with no stored account a toast is shown and null is
        // returned.
        if (StringUtils.isStringValid(
                UserConfig.getInstance().getmCurrentUsername())) {
            params.put("plat_user_name", UserConfig.getInstance().getmCurrentUsername());
            params.put("uid", AccountService.getInstance().getAccountByName(
                    UserConfig.getInstance().getmCurrentUsername()).user_id);
        } else {
            if (account == null) {
                ToastUtils.show("account an uid is null");
                return null;
            }
            params.put("plat_user_name", account.user_name);
            params.put("uid", account.user_id);
        }

        // A non-empty uid held in UserConfig replaces the account uid, and the uid field keeps
        // whichever value is finally sent.
        String tempUid = UserConfig.getInstance().getmUid();
        if (!tempUid.equals("")) {
            params.put("uid", tempUid);
        }
        uid = params.get("uid");

        if (StringUtils.isStringValid(
                UserConfig.getInstance().getmAuid())) {
            params.put("auid", UserConfig.getInstance().getmAuid());
        }
        // The ticket is signed over every parameter put so far, so imei, added after it, falls
        // outside the signature.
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
        ChargeBean bean = (ChargeBean) json;
        // Status 2 can only appear after apply copied a status key; the order is then reported to
        // the plugin with code 0 and status 1, the pay screen receives no_money_pay, and no
        // polling thread is started.
        if (bean.getStatus() == 2) {
            // 分转元, as the polled orders report it (the plugin reports yuan * 100)
            String moneyString = String.valueOf(Integer.parseInt(extraParams.get("money").toString()) / 100);

            Map<String, String> params = new HashMap<>();
            params.put("money", moneyString);
            params.put("code", "0");
            params.put("status", "1");
            params.put("auid", UserConfig.getInstance().getmAuid());
            Plugins.getInstance().getPlugin().checkOrderStatus(params);

            PayActivity.onPayStatic(new AcquirePayOrderSuccessWrap("no_money_pay", null));
            return;
        }
        String order;
        String amount;
        // With no order id the poll still starts, but with an empty order and price 0.
        if (bean.getOrder() == null) {
            order = "";
            amount = "0";
        } else {
            order = bean.getOrder();
            amount = extraParams.get("money").toString();
        }

        //单位：分转元（整除）
        int intMoney = Integer.parseInt(amount) / 100;

        Map<String, String> params = new HashMap<>();
        params.put("gameId", QdSdkConfig.getgGameId());
        params.put("channelId", QdSdkConfig.getgChannelId());
        params.put("loginKey", QdSdkConfig.getgLoginKey());
        params.put("userId", uid);
        // Price is the truncated yuan value, so money 650 becomes 6; a non-numeric money makes
        // parseInt throw before the poll starts.
        params.put("price", String.valueOf(intMoney));
        params.put("order", order);
        params.put("auid", UserConfig.getInstance().getmAuid());

        // The order check runs on its own thread so onNext does not wait for it, and it starts
        // whatever code the bean carries.
        CheckOrderRunnable checkOrderRunnable = new CheckOrderRunnable(params);
        Thread thread = new Thread(checkOrderRunnable);
        thread.start();

        // Code 0 hands the bean on: qysdk_charge goes through the EventBus, and every other ac,
        // including no_money_pay set by apply, goes straight to PayActivity; any other code only
        // shows the server message as a toast.
        if (bean.getCode() == 0) {
            //qysdk
            if(extraParams.get("ac").equals("qysdk_charge")){
                EventBus.getDefault().post(new AcquirePayOrderSuccessWrap(extraParams.get("ac"), bean));
            }else{
                PayActivity.onPayStatic(new AcquirePayOrderSuccessWrap(extraParams.get("ac"), bean));
            }
        } else {
            ToastUtils.show(bean.getMessage().getRespMsg());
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

    private String subJsonStr(String str) {
        // Everything before the first brace is dropped; with no brace indexOf gives -1 and
        // substring throws.
        int i = str.indexOf("{");
        str = str.substring(i);
        return str;
    }

    /**
     * A code-0 body is reshaped into code, order, message.respMsg and status for the bean; any
     * other code keeps its body, with its text message moved into message.respMsg.
     */
    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        // An OkHttp body can be read only once, so it is read into a string and a new body is
        // built from the result.
        String responseBodyStr = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseBodyStr);
        String str = subJsonStr(responseBodyStr);

        JSONObject jsonObject = new JSONObject(str);
        JSONObject result = jsonObject;
        // The cast needs an integer code; a code sent as a string makes it throw.
        int code = (int) jsonObject.get("code");
        if (code == 0) {
            String chargeAc = extraParams.get("ac");
            if (!"upmp_charge".equals(chargeAc)) {
                result = new JSONObject();
                result.put("code", jsonObject.get("code"));
                if (jsonObject.has("order")) {
                    result.put("order", jsonObject.get("order"));
                }
                JSONObject message = new JSONObject();
                message.put("respMsg", jsonObject.get("message"));
                result.put("message", message);
                // In both code-0 branches a status key also rewrites ac to no_money_pay, which
                // changes the ac that onNext reads later.
                if (jsonObject.has("status")) {
                    result.put("status", jsonObject.get("status"));
                    extraParams.put("ac", "no_money_pay");
                }
            } else {
                // For upmp_charge the body passes through unchanged unless it carries status, in
                // which case status becomes its only key.
                if (jsonObject.has("status")) {
                    result = new JSONObject();
                    result.put("status", jsonObject.get("status"));
                    extraParams.put("ac", "no_money_pay");
                }
            }
        } else {
            JSONObject message = new JSONObject();
            message.put("respMsg", jsonObject.get("message"));
            result.put("message", message);
        }
        return ResponseBody.create(JSON_TYPE, result.toString());
    }
}
