/*
 * Holds the response of the configuration request, and Gson fills it from the JSON body. Each
 * field has the same name as its JSON key, so Gson maps it by name, nested objects included. It
 * extends JSONObject only so it can be passed as the beanClass of RequestUtils.sendRequest. Fields
 * stay private and have only getters.
 */
package com.obvifen.sdk.core.plugin.gdt.entity;

import org.json.JSONObject;

/**
 * Response model for api/get_gdt_conf.php (ac gdt_base_conf):
 * {"code":0,"message":"...","data":{"user_action_set_id":"...","app_secret_key":"...",
 * "action_conf":{"start_app":1,"register":1,"day2_login":1,"charge":1}}}
 */
public class GetGdtConfBean extends JSONObject {

    private int code;
    private String message;
    /**
     * Null when the body has no "data" key, so callers check it before reading nested values.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_action_set_id;
        private String app_secret_key;
        private ActionConfBean action_conf;

        public String getUser_action_set_id() {
            return user_action_set_id;
        }

        public String getApp_secret_key() {
            return app_secret_key;
        }

        public ActionConfBean getAction_conf() {
            return action_conf;
        }
    }

    /**
     * A key missing from action_conf leaves its int at 0, the same value as an explicit 0.
     */
    public static class ActionConfBean {
        private int start_app;
        private int register;
        private int day2_login;
        private int charge;

        public int getStart_app() {
            return start_app;
        }

        public int getRegister() {
            return register;
        }

        public int getDay2_login() {
            return day2_login;
        }

        public int getCharge() {
            return charge;
        }
    }
}
