/*
 * Submits real-name verification to api/authenticate.php and acts on the answer. getURLParam
 * merges the common parameters, the caller's extra parameters, the registration MAC, the game id
 * and an optional auid, signs them, then adds imei. onNext reads the AuthenticateBean. Depending
 * on the ID card status, it calls RequestHelper.realNameAuth with the same extra parameters,
 * either at once or after a teenager confirmation dialog. A non-zero cm marks the user as verified
 * and posts an event chosen by the source extra. apply logs the raw reply and passes it on as
 * JSON.
 */
package com.obvifen.sdk.net;

import android.content.DialogInterface;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.LoginSuccessWrap;
import com.obvifen.sdk.entity.eventbus.OpenPaymentWrap;
import com.obvifen.sdk.entity.eventbus.RealNameAuthSuccessWrap;
import com.obvifen.sdk.entity.net.AuthenticateBean;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.realname.TeenagerConfirmDialog;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 实名认证
 */

public class Authenticate extends BaseRequest {


    @Override
    protected String getURLAction() {
        return "api/authenticate.php";
    }



    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> param = new HashMap<>();
        param.putAll(RequestParamsUtils.getBaseCommonParams());
        // extraParams is merged after the common parameters, so a caller value replaces a common
        // one with the same key; reg_mac, reg_game_id and auid in turn replace caller values.
        param.putAll(extraParams);
        param.put("reg_mac", InfoConfig.macAddress);
        param.put("reg_game_id", QdSdkConfig.getgGameId());
        if (StringUtils.isStringValid(UserConfig.getInstance().getmAuid())) {
            param.put("auid", UserConfig.getInstance().getmAuid());
        }
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        param.put("imei", InfoConfig.IMEI);
        return param;
    }

    @Override
    protected void addExtraParams(Map<String, String> extraParams) {
        super.addExtraParams(extraParams);
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }


    @Override
    public void onNext(JSONObject jsonObject) {
        super.onNext(jsonObject);
        final AuthenticateBean bean = (AuthenticateBean) jsonObject;
        // code, idcard_status and cm are parsed with Integer.parseInt, so a non-numeric value
        // throws NumberFormatException. A code other than the success constant only shows msg_cn.
        if (HttpConfig.CONSTANT_CHECK_REAL_NAME_STATUS_SUCCESS_CODE == Integer.parseInt(bean.getCode())) {
            if (bean.getIdcard_status() != null) {
                Log.e("sdktest", "getIdcard_status: " + bean.getIdcard_status());
                // Status 0 or 1 sends the same data through realNameAuth at once, 2 asks for
                // teenager confirmation first, and any other status does nothing here.
                switch (Integer.parseInt(bean.getIdcard_status())) {
                    case 0:
                    case 1:
                        RequestHelper.realNameAuth(extraParams.get("real_name"), extraParams.get("idcard"),
                                extraParams.get("plat_user_name"), extraParams.get("password"));
                        break;
                    case 2:
                        TeenagerConfirmDialog.Builder builder = ViewManager.getInstance().showTeenagerConfirmDialog();
                        // Declining only closes the dialog, so no further verification request is
                        // made.
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                RequestHelper.realNameAuth(extraParams.get("real_name"), extraParams.get("idcard"),
                                        extraParams.get("plat_user_name"), extraParams.get("password"));
                            }
                        });
                        builder.create().show();
                        break;
                }
            }

            // Runs independently of the status switch, so one reply can both trigger realNameAuth
            // and mark success. For example, cm "2" sets the need-auth state to 1 and the
            // anti-addiction state to 2, while cm "0" changes neither.
            if (bean.getCm() != null) {
                if (Integer.parseInt(bean.getCm()) != 0) {
                    UserConfig.getInstance().setmNeedRealAuthState(1);
                    ToastUtils.show("认证成功");
                    if (bean.getCm() != null) {
                        UserConfig.getInstance().setmAntiAddictionState(Integer.parseInt(bean.getCm()));
                    }
                    // The branch taken on the source extra picks the follow-up. The login/register
                    // branch posts LoginSuccessWrap, the charge branch closes the current dialog
                    // and posts OpenPaymentWrap(true), and every other case posts
                    // RealNameAuthSuccessWrap.
                    if ("login" == extraParams.get("source") || "register" == extraParams.get("source")) {
                        EventBus.getDefault().post(new LoginSuccessWrap());
                    }else if("charge" == extraParams.get("source")){
                        ViewManager.getInstance().dismissDialog();
                        EventBus.getDefault().post(new OpenPaymentWrap(true));
                    } else {
                        EventBus.getDefault().post(new RealNameAuthSuccessWrap());
                    }
                }
            }
        } else {
            ToastUtils.show(bean.getMsg_cn());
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
        // string() consumes the body, so a new body with the same text and JSON_TYPE is returned
        // for later parsing.
        String body = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + body);
        return ResponseBody.create(JSON_TYPE, body);
    }
}
