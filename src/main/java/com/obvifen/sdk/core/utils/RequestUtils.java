/*
 * Sends form POST requests for BaseRequest objects through one shared OkHttp client and turns the
 * replies into beans. RxJava carries the work: the call runs on the IO scheduler, the request's
 * own transform and Gson's parse follow on that thread, and the results go back to the main
 * looper. The request acts both as the transform step and as the observer, so each sendRequest
 * call is one HTTP call delivered to one object. buildSign gives the md5 ticket that requests put
 * into their parameters.
 */
package com.obvifen.sdk.core.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.net.BaseRequest;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 网络请求工具
 */
public class RequestUtils {

    /**
     * One client is shared by all requests, so they share its connection pool. Connecting, reading
     * and writing each time out after 15 seconds.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    private static final Gson sGson = new Gson();

    /**
     * 主线程调度: each task is posted to the main looper.
     */
    private static final Scheduler sMainScheduler = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            // Every task posts to the main looper's queue, so results arrive on the main thread in
            // the order they were emitted.
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    /**
     * 发送请求: a form POST of request.getURLParam() to the domain + getURLAction() on an IO
     * thread; the body goes through request.apply(), Gson fills beanClass from it, and the
     * request's onSubscribe / onNext / onError / onComplete run on the main thread.
     * A null getURLParam() sends nothing.
     */
    public static void sendRequest(final BaseRequest request, final Class<? extends JSONObject> beanClass) {
        // The parameters are read on the calling thread, before anything is scheduled. Later
        // changes to the map can still affect the body, because it is built from the same map
        // object on the IO thread.
        final Map<String, String> params = request.getURLParam();
        if (params == null) {
            Logger.e(request.getClass().getSimpleName() + " 请求参数为空, 不发送请求");
            return;
        }
        final String url = request.getRequestUrl();
        Logger.d("请求地址 url = " + url);

        final Observable<JSONObject> observable = Observable
                .fromCallable(new Callable<ResponseBody>() {
                    @Override
                    public ResponseBody call() throws Exception {
                        FormBody.Builder builder = new FormBody.Builder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // A null value is sent as an empty field, which is the same way
                            // buildSign treats it.
                            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                        }
                        Request httpRequest = new Request.Builder()
                                .url(url)
                                .post(builder.build())
                                .build();
                        Response response = sClient.newCall(httpRequest).execute();
                        // A non-2xx reply is closed and turned into an IOException, which Rx
                        // delivers to the request's onError. The body is never parsed in that
                        // case.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("HTTP " + response.code() + " " + url);
                        }
                        // The open body is passed on to the request's transform and then to the
                        // Gson step, where string() reads it whole.
                        return response.body();
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(request)
                .map(new Function<ResponseBody, JSONObject>() {
                    @Override
                    public JSONObject apply(ResponseBody responseBody) throws Exception {
                        // Gson builds a new beanClass instance and sets the fields that match the
                        // JSON keys. Malformed JSON throws here and reaches onError.
                        return sGson.fromJson(responseBody.string(), beanClass);
                    }
                })
                .observeOn(sMainScheduler);

        Runnable subscribe = new Runnable() {
            @Override
            public void run() {
                observable.subscribe(request);
            }
        };
        // Subscribing always happens on the main thread, so the request's onSubscribe runs there
        // as well. subscribeOn still moves the HTTP call to an IO thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subscribe.run();
        } else {
            new Handler(Looper.getMainLooper()).post(subscribe);
        }
    }

    /**
     * 签名(ticket): md5Digest(k1=v1&k2=v2&...&kn=vn + key), the entries sorted by key in String
     * order, a null value taken as "", the key appended with nothing between; lower-case hex.
     * Example: {ac=login, game_id=1} and key "K" give md5("ac=login&game_id=1K").
     * Each request signs the params it has put so far; what it adds after the ticket (imei,
     * serialnumber, client_uid, remark) is not signed.
     */
    public static String buildSign(Map<String, String> params, String key) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy sorts the entries without changing the caller's map. A null key makes
        // the copy throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // The "&" goes only between entries, so an empty map signs just the key: md5(key).
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        builder.append(key);
        return Md5Utils.md5Digest(builder.toString());
    }
}
