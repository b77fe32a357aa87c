/*
 * Ties a GDTAction-based conversion reporter into the plugin lifecycle: onCreate registers the
 * object with the default EventBus and, when game id, channel id and login key are all configured,
 * asks the server for GDT settings. The reply arrives as a GDTRequestSuccessWrap event on the main
 * thread, where a zero code triggers GDTAction.init, a START_APP action and a matching server
 * report, then sets the shared init flag. Register, login and order-status calls each log a
 * GDTAction event and mirror it to the server through startAppReport, but they do nothing until
 * that flag is set, so they must follow a successful config reply.
 */
package com.obvifen.sdk.core.plugin.gdt;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.plugin.IPlugin;
import com.obvifen.sdk.core.plugin.gdt.entity.GetGdtConfBean;
import com.obvifen.sdk.core.plugin.gdt.entity.eventbus.GDTRequestSuccessWrap;
import com.obvifen.sdk.core.plugin.gdt.net.RequestHelper;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.d_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class QdPlugin extends IPlugin {
    private static final String TAG = "GDT_PLUGIN";
    /**
     * Static, so it is shared by every instance and stays true for the process once any instance
     * finishes init; nothing here resets it.
     */
    private static boolean isInitGdt = false;

    /**
     * Set in onCreate before the EventBus registration, so the config handler of this instance
     * sees it set.
     */
    private Context mContext;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetConfigSuccess(GDTRequestSuccessWrap wrap) {
        GetGdtConfBean getGdtConfBean = wrap.getGetGdtConfBean();


        // Any non-zero code stops here and leaves isInitGdt false, so every later report is
        // skipped; GetGdtConf has already blanked the ids in that case.
        if (getGdtConfBean.getCode() != 0) {
            QdJvLog.info(TAG, "GDTAction init error: " + getGdtConfBean.getMessage());
            return;
        }

        QdJvLog.info(TAG, "GDTAction.onGetConfigSuccess");

        String user_action_set_id = getGdtConfBean.getData().getUser_action_set_id();
        String app_secret_key = getGdtConfBean.getData().getApp_secret_key();

        QdJvLog.info(TAG, "GDTAction.init: userActionSetId->" + user_action_set_id);
        GDTAction.init(mContext.getApplicationContext(), user_action_set_id, app_secret_key);
        // START_APP is logged with GDTAction and then reported to the server with no extra params,
        // so the server gets only the data and oaid keys plus what RequestHelper adds.
        GDTAction.logAction("START_APP");
        startAppReport("START_APP", null);

        QdJvLog.info(TAG, "GDT START_APP finish");
        // Set last, so an exception thrown by the init steps above leaves the plugin
        // uninitialised.
        isInitGdt = true;

    }


    @Override
    public void checkOrderStatus(Map<String, String> params) {
        super.checkOrderStatus(params);
        // Same guard as in login and register: before a successful config reply, the call only
        // logs an error and returns.
        if (!isInitGdt) {
            QdJvLog.error(TAG, "广点通未初始化");
            return;
        }

        String money = params.get("money");
        String auid = params.get("auid");
        // Runs outside the try block, so a missing or non-integer money such as "6.5" throws
        // NumberFormatException out of this method.
        int moneyInt = Integer.parseInt(money);


        QdJvLog.info(TAG, "GDTAction.checkOrderStatus: money->" + money + " auid->" + auid);

        JSONObject purchaseParams = new JSONObject();

        // The server-side EVENT_PAY report gets value plus gdtvalue, while the GDTAction PURCHASE
        // event gets value plus name set to auid.
        JSONObject actionConfigParams = new JSONObject();

        try {
            // Money is scaled by 100 in int arithmetic, so money "6" reports 600, and any money
            // above 21474836 overflows.
            actionConfigParams.put("value", moneyInt * 100);
            actionConfigParams.put("gdtvalue", d_2.a());

            purchaseParams.put("value", moneyInt * 100);
            purchaseParams.put("name", auid);

            QdJvLog.error(TAG, "PURCHASE param: " + purchaseParams.toString());

            GDTAction.logAction("PURCHASE", purchaseParams);

            // jsonToMap stores each value as its string, so value arrives as "600"; startAppReport
            // then adds data and oaid alongside gdtvalue.
            startAppReport("EVENT_PAY", jsonToMap(actionConfigParams));

            QdJvLog.info(TAG, "GDT PURCHASE finish");

        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "PURCHASE error: " + e.getMessage());
        }
    }

    @Override
    public void login(Map<String, String> params) {
        super.login(params);
        if (!isInitGdt) {
            QdJvLog.error(TAG, "广点通未初始化");
            return;
        }

        String day2flag = params.get("day2_login");
        String auid = params.get("auid");


        QdJvLog.info(TAG, "GDTAction.login: day2flag->" + day2flag + " auid->" + auid);

        // Only a day2_login equal to "1" reports anything; null or any other value makes login a
        // no-op after the init check.
        if (day2flag != null && day2flag.equals("1")) {
            try {
                JSONObject loginParams = new JSONObject();
                // The same single pair, length_of_stay 1, goes both to GDTAction and to the server
                // START_APP report.
                loginParams.put("length_of_stay", 1);
                QdJvLog.info(TAG, "GDTAction.register: login->" + loginParams);
                GDTAction.logAction("START_APP", loginParams);
                startAppReport("START_APP", jsonToMap(loginParams));
                QdJvLog.info(TAG, "GDT login START_APP finish");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each top-level key using toString of its value, so nested objects become their JSON
     * text and an empty object gives an empty map.
     */
    private Map<String, String> jsonToMap(JSONObject jsonObject) throws Exception {
        Map<String, String> resultMap = new HashMap<>();
        Iterator<?> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            String value = jsonObject.get(key).toString();
            resultMap.put(key, value);
        }
        return resultMap;
    }


    @Override
    public void register(Map<String, String> params) {
        super.register(params);
        if (!isInitGdt) {
            QdJvLog.error(TAG, "广点通未初始化");
            return;
        }

        String auid = params.get("auid");

        QdJvLog.info(TAG, "GDTAction.register:  auid->" + auid);
        // The REGISTER event carries an empty JSON object, so auid is only logged and the server
        // report adds no caller keys.
        JSONObject registerParams = new JSONObject();
        try {
            GDTAction.logAction("REGISTER", registerParams);
            QdJvLog.info(TAG, "GDTAction.register: params->" + registerParams);

            startAppReport("REGISTER", jsonToMap(registerParams));
            QdJvLog.info(TAG, "GDT REGISTER finish");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the server-side copy of an action: the string from d_2.a() must parse as a JSON
     * object, is re-serialised under data, and oaid comes from InfoConfig. Caller params are added
     * last, so a caller key named data or oaid replaces these. Any failure, including unparseable
     * data, is logged and swallowed, so no report is sent.
     */
    private void startAppReport(String ac, Map<String, String> params) {
        try {
            String gdtValue = d_2.a().toString();

            QdJvLog.info(TAG, "GDTAction.startAppReport: ac-> " + ac + " gdtValue->" + gdtValue);
            Logger.i("GDTAction.startAppReport: ac-> " + ac + " gdtValue->" + gdtValue);

            JSONObject gdtParams = new JSONObject(gdtValue);
            Map<String, String> statusParams = new HashMap<>();
            statusParams.put("data", gdtParams.toString());
            statusParams.put("oaid", InfoConfig.OAID);

            if (params != null) {
                statusParams.putAll(params);
            }

            RequestHelper.postStartApp(ac, statusParams);

        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "GDT startAppReport error: " + e.getMessage());
        }
    }


    @Override
    public void onCreate(Context context, Map<String, String> params) {
        super.onCreate(context, params);

        this.mContext = context;
        //初始化 EventBus，告诉它需要监听自己
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        String game_id_str = QdSdkConfig.getgGameId();
        String channel_id_str = QdSdkConfig.getgChannelId();
        String login_key_str = QdSdkConfig.getgLoginKey();

        // If any of the three config values is null, no config request is made and the plugin
        // never initialises.
        if (channel_id_str != null && game_id_str != null && login_key_str != null) {
            Map<String, String> confParams = new HashMap<>();
            confParams.put("ac", "gdt_base_conf");
            confParams.put("game_id", game_id_str);
            confParams.put("channel_id", channel_id_str);
            // buildSign receives the map before the ticket key is added, so the ticket value is
            // not part of its input.
            String ticket = RequestUtils.buildSign(confParams, login_key_str);
            confParams.put("ticket", ticket);

            QdJvLog.info(TAG, "GDTAction.onCreate: game_id->" + game_id_str + " channelId->" + channel_id_str);
            // Returns at once; the reply comes back through GetGdtConf as an EventBus post handled
            // by onGetConfigSuccess.
            RequestHelper.getGDTConfig(confParams);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops config events reaching this instance; the static init flag is left set, so a later
        // instance can report without a new config reply.
        EventBus.getDefault().unregister(this);
    }

}
