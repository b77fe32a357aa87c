/*
 * Sends GET requests without waiting, on one shared OkHttpClient, and turns each outcome into
 * exactly one RequestCallback call. Success passes the body text; failure passes the network
 * error, an "HTTP <code>" IOException or a read error. The response is closed on every path, early
 * return included.
 */
package com.ixtalix.hzw.http;

import com.lorriria.driverlibrary.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseHttp {

    private static final String TAG = "BaseHttp";

    /**
     * One client serves every call, so connections and threads are shared between requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 请求结果回调，在 OkHttp 的线程上调用
     */
    public interface RequestCallback {
        void onSuccess(String result);

        void onFailure(Exception e);
    }

    /**
     * GET 请求 url，应答文本或失败交给 requestCallback
     */
    public static void okhttpRequest(String url, final RequestCallback requestCallback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i(TAG, "request failed: " + e.getMessage());
                requestCallback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx answer counts as a failure and its body is never read; for
                    // example, 404 becomes IOException "HTTP 404".
                    if (!response.isSuccessful()) {
                        requestCallback.onFailure(new IOException("HTTP " + response.code()));
                        return;
                    }
                    String result = response.body().string();
                    LogUtil.i(TAG, "response: " + result);
                    requestCallback.onSuccess(result);
                } catch (IOException e) {
                    LogUtil.i(TAG, "read failed: " + e.getMessage());
                    requestCallback.onFailure(e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
