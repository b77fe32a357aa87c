/*
 * Polls one order's payment state on a background thread and, on the first paid answer, hands a
 * purchase report to the plugin on the main thread. run() handles the waiting and counting,
 * isPaid() builds and sends a signed form request, and reportPaid() reshapes the caller's map for
 * the plugin. A failed query still uses up one attempt, so network errors never lengthen the poll.
 */
package com.obvifen.sdk.check;

import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.Plugins;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 订单状态轮询: Charge starts one on its own thread for each order. It asks
 * api/get_charge_status.php up to MAX_CHECK_TIMES times, CHECK_INTERVAL_MS apart; once the order
 * is paid (status 1) it reports the purchase to the plugins, as Charge's status-2 branch does, and
 * stops. After the last unpaid answer it stops too.
 */
public class CheckOrderRunnable implements Runnable {

    /**
     * With 5 checks 3000 ms apart and a sleep before each, the first query goes out after 3 s and
     * the last after about 15 s, plus up to 10 s connect and 10 s read per query.
     */
    private static final int MAX_CHECK_TIMES = 5;
    private static final long CHECK_INTERVAL_MS = 3000;
    private static final int PAY_STATUS_PAID = 1;

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * gameId, channelId, loginKey, userId, price (yuan), order, auid
     */
    private final Map<String, String> mParams;

    public CheckOrderRunnable(Map<String, String> params) {
        // The caller's map is kept, not copied, so later changes to it show in every poll.
        mParams = params;
    }

    @Override
    public void run() {
        for (int i = 1; i <= MAX_CHECK_TIMES; i++) {
            try {
                // The wait comes before each query; an interrupt during it ends polling with no
                // report.
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            try {
                if (isPaid()) {
                    Logger.d("订单已支付 order = " + mParams.get("order"));
                    reportPaid();
                    return;
                }
                Logger.d("订单未支付 order = " + mParams.get("order") + " 第" + i + "次");
            } catch (Exception e) {
                // Any error, bad JSON included, is logged and the loop moves on to the next
                // attempt.
                Logger.e("订单状态查询失败 " + e);
            }
        }
        Logger.d("订单状态轮询结束 order = " + mParams.get("order"));
    }

    /**
     * 查询订单状态: form POST of game_id, channel_id, uid, order and their ticket; the answer is
     * {"code":0,"status":0|1}, 1 meaning paid.
     */
    private boolean isPaid() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", mParams.get("gameId"));
        params.put("channel_id", mParams.get("channelId"));
        params.put("uid", mParams.get("userId"));
        params.put("order", mParams.get("order"));
        // The ticket is signed over the four fields above before it is added, so it does not cover
        // itself.
        params.put("ticket", RequestUtils.buildSign(params, mParams.get("loginKey")));

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A missing value is sent as an empty field rather than left out.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // The domain is read on every query, so a switch to the backup domain takes effect from
        // the next attempt.
        String domain = HttpConfig.getInstance().isBackupDomain()
                ? HttpConfig.CONSTANT_DOMAIN_BACKUP : HttpConfig.CONSTANT_DOMAIN;
        Request request = new Request.Builder()
                .url(domain + HttpConfig.CONSTANT_CHECK_PAY_STATUS_URL)
                .post(builder.build())
                .build();
        try (Response response = sClient.newCall(request).execute()) {
            String body = response.body().string();
            Logger.d("后台返回的原始数据 responseBody = " + body);
            JSONObject json = new JSONObject(body);
            // A missing code reads as -1 and a missing status as 0, so {"code":0,"status":1}
            // counts as paid, while {"code":0,"status":0} or any nonzero code does not.
            return json.optInt("code", -1) == 0 && json.optInt("status") == PAY_STATUS_PAID;
        }
    }

    /**
     * 上报插件: money, code, status, auid, on the main thread.
     */
    private void reportPaid() {
        final Map<String, String> params = new HashMap<>();
        params.put("money", mParams.get("price"));
        params.put("code", "0");
        params.put("status", "1");
        params.put("auid", mParams.get("auid"));
        // Posted to the main looper, so the plugin always runs on the main thread whichever thread
        // polls.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Plugins.getInstance().getPlugin().checkOrderStatus(params);
            }
        });
    }
}
