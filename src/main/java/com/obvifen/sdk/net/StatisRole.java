/*
 * Builds the signed parameter map for the role statistics upload, and replaces whatever the server
 * returns with a fixed success reply. RequestHelper.uploadRoleStatistics fills extraParams.
 * getURLParam merges those extras with the game, channel and user identity, then signs the result
 * with the login key.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * <p>角色数据统计上传
 * <p>
 * 接口：api/statis_role.php ，参数：
 * - severId: 服务器ID
 * - severName: 服务器名称
 * - roleId: 角色ID
 * - roleName: 角色名称
 * - roleLevel: 角色等级
 * - time: 数据上报时间 (仅 user_pay)
 * - count: 支付数量 (仅 user_pay)
 */

public class StatisRole extends BaseRequest {
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> requestParams = new HashMap<>();
        // Extras are copied first, so game_id, channel_id, userName or userId put afterwards
        // replace any extra that uses the same key.
        requestParams.putAll(extraParams);
        requestParams.put("game_id", QdSdkConfig.getgGameId());
        requestParams.put("channel_id", QdSdkConfig.getgChannelId());
        requestParams.put("userName", UserConfig.getInstance().getmCurrentUsername());
        // The account is looked up by the current username twice. userId is added only when that
        // account's user_id is non-null.
        if (AccountService.getInstance().getAccountByName(UserConfig.getInstance().getmCurrentUsername()).user_id != null) {
            requestParams.put("userId", AccountService.getInstance().getAccountByName(UserConfig.getInstance().getmCurrentUsername()).user_id);
        }
        if (StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            // The ticket signs every entry put so far, extras included, so any key added after
            // this line would go unsigned. Without a valid login key, no ticket is sent at all.
            requestParams.put("ticket", RequestUtils.buildSign(requestParams, QdSdkConfig.getgLoginKey()));
        }
        return requestParams;
    }

    @Override
    protected String getURLAction() {
        return "api/statis_role.php";
    }

    @Override
    protected void addExtraParams(Map<String, String> map) {
        super.addExtraParams(map);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
    }

    @Override
    public void onNext(JSONObject jsonObject) {
        super.onNext(jsonObject);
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
        // string() consumes the body, so a new body is built afterwards. The server's content is
        // only logged: every response that reaches here becomes code 0 with a fixed success
        // message.
        Logger.d("后台返回的原始数据 responseBody = " + responseBody.string());
        JSONObject object = new JSONObject();
        object.put("code", 0);
        JSONObject message = new JSONObject();
        message.put("msg", "上报成功");
        object.put("message", message);
        Logger.json(object.toString());
        return ResponseBody.create(JSON_TYPE, object.toString());
    }
}
