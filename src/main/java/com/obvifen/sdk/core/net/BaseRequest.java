/*
 * Base of every API request. A subclass supplies its path and parameters and may rewrite the raw
 * body in apply() before it is parsed. The Observer methods here only log, so a subclass overrides
 * the ones it needs. extraParams collects values passed in by callers for subclasses to use.
 */
package com.obvifen.sdk.core.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.config.HttpConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 所有接口请求的基类
 * RequestUtils.sendRequest posts getURLParam() to the domain + getURLAction(), runs the body
 * through apply() on the IO thread, fills the bean class from it and calls the Observer methods on
 * the main thread.
 */
public abstract class BaseRequest implements Observer<JSONObject>, Function<ResponseBody, ResponseBody> {

    /**
     * The type of the JSON bodies that apply() rebuilds.
     */
    protected static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * 调用方带入的参数
     */
    protected Map<String, String> extraParams = new HashMap<>();

    /**
     * Merges into the map rather than replacing it: a repeated key takes the newer value, and null
     * adds nothing.
     */
    protected void addExtraParams(Map<String, String> extraParams) {
        if (extraParams != null) {
            this.extraParams.putAll(extraParams);
        }
    }

    /**
     * 接口路径, 如 api/user_center.php
     */
    protected abstract String getURLAction();

    /**
     * 请求参数, 返回 null 时不发送请求
     */
    public abstract Map<String, String> getURLParam();

    /**
     * 完整请求地址: 当前域名(正式或备用) + 接口路径
     */
    public String getRequestUrl() {
        // The domain is chosen at each call, so a switch to the backup domain affects every later
        // request.
        String domain = HttpConfig.getInstance().isBackupDomain()
                ? HttpConfig.CONSTANT_DOMAIN_BACKUP : HttpConfig.CONSTANT_DOMAIN;
        return domain + getURLAction();
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        // By default the body is returned unchanged, so a subclass that does not override apply()
        // is parsed exactly as sent.
        return responseBody;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Logger.d(getClass().getSimpleName() + " onSubscribe " + getURLAction());
    }

    @Override
    public void onNext(JSONObject jsonObject) {
        // Logs only the class name of the value, not its content.
        Logger.d(getClass().getSimpleName() + " onNext " + jsonObject.getClass().getSimpleName());
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(getClass().getSimpleName() + " onError " + e);
    }

    @Override
    public void onComplete() {
        Logger.d(getClass().getSimpleName() + " onComplete");
    }
}
