/*
 * Models a parsed user-center reply as a numeric code plus a nested MessageBean of account fields,
 * each reached through plain getters and setters. Values live in Java fields filled through the
 * setters, not in the key map inherited from JSONObject, so JSONObject lookups on this object do
 * not see them. CallbackManager.onLoginResult treats a code other than 0 as failure and passes
 * message.msg on. On 0 it reads uid, plat_user_name, ticket, time, alter_tip and tip_info.
 * getParamMap flattens code, day2_login and auid into string pairs with the same keys
 * UserRegisterBean uses.
 */
package com.obvifen.sdk.entity.net;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserCenterBean extends JSONObject{

    /**
     * Zero is read as success by CallbackManager.onLoginResult; any other value sends message.msg
     * to the login callback's fail.
     */
    private int code;
    /**
     * Stays null until setMessage is called. getParamMap and CallbackManager read through it
     * without a null check, so it must be set first.
     */
    private MessageBean message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    /**
     * Static nested class, so it can be created and filled without an enclosing UserCenterBean
     * instance.
     */
    public static class MessageBean {

        private int day2_login = 0;
        private int bind_flag;
        private String uid;
        private int need_bind;
        private String plat_user_name;
        /**
         * Kept as an int; CallbackManager turns it into text with + "", so 12345 becomes "12345"
         * in the LoginCallbackBean.
         */
        private int time;
        private String ticket;
        private String ad_flag;
        private String app_ver;
        private String auid;
        private int bind_cellphone;
        private String msg;

        private int authenticate;
        private int pass_authenticate;
        private String cm;

        private int change_authenticate_table;
        /**
         * is_visitor, alter_tip and tip_info start at 0, 0 and an empty string, so a reply that
         * never sets them reads as no tip. CallbackManager copies alter_tip and tip_info into a
         * TipInfoCallbackBean, and that tip is shown only when its flag is 1 and its text is
         * non-empty.
         */
        private int is_visitor = 0;
        private int alter_tip = 0;
        private String tip_info = "";

        public int getIs_visitor() {
            return is_visitor;
        }

        public void setIs_visitor(int is_visitor) {
            this.is_visitor = is_visitor;
        }

        public int getAlter_tip() {
            return alter_tip;
        }

        public void setAlter_tip(int alter_tip) {
            this.alter_tip = alter_tip;
        }

        public String getTip_info() {
            return tip_info;
        }

        public void setTip_info(String tip_info) {
            this.tip_info = tip_info;
        }

        public int getDay2_login() {
            return day2_login;
        }

        public void setDay2_login(int day2_login) {
            this.day2_login = day2_login;
        }

        public int getBind_flag() {
            return bind_flag;
        }

        public void setBind_flag(int bind_flag) {
            this.bind_flag = bind_flag;
        }

        public int getNeed_bind() {
            return need_bind;
        }

        public void setNeed_bind(int need_bind) {
            this.need_bind = need_bind;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getPlat_user_name() {
            return plat_user_name;
        }

        public void setPlat_user_name(String plat_user_name) {
            this.plat_user_name = plat_user_name;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public String getAd_flag() {
            return ad_flag;
        }

        public void setAd_flag(String ad_flag) {
            this.ad_flag = ad_flag;
        }

        public String getApp_ver() {
            return app_ver;
        }

        public void setApp_ver(String app_ver) {
            this.app_ver = app_ver;
        }

        public String getAuid() {
            return auid;
        }

        public void setAuid(String auid) {
            this.auid = auid;
        }

        public int getAuthenticate() {
            return authenticate;
        }

        public void setAuthenticate(int authenticate) {
            this.authenticate = authenticate;
        }

        public int getPass_authenticate() {
            return pass_authenticate;
        }

        public void setPass_authenticate(int pass_authenticate) {
            this.pass_authenticate = pass_authenticate;
        }

        public String getCm() {
            return cm;
        }

        public void setCm(String cm) {
            this.cm = cm;
        }


        public int getChange_authenticate_table() {
            return change_authenticate_table;
        }

        public void setChange_authenticate_table(int change_authenticate_table) {
            this.change_authenticate_table = change_authenticate_table;
        }

        public int getBind_cellphone() {
            return bind_cellphone;
        }

        public void setBind_cellphone(int bind_cellphone) {
            this.bind_cellphone = bind_cellphone;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Prints every MessageBean field, though not in declaration order: day2_login follows
         * app_ver. String fields are wrapped in single quotes, and a null one prints as null.
         */
        @Override
        public String toString() {
            return "MessageBean{" +
                   "bind_flag=" + bind_flag +
                   ", need_bind=" + need_bind +
                   ", uid='" + uid + '\'' +
                   ", plat_user_name='" + plat_user_name + '\'' +
                   ", time=" + time +
                   ", ticket='" + ticket + '\'' +
                   ", ad_flag='" + ad_flag + '\'' +
                   ", app_ver='" + app_ver + '\'' +
                   ", day2_login=" + day2_login +
                   ", auid='" + auid + '\'' +
                   ", authenticate=" + authenticate +
                   ", pass_authenticate=" + pass_authenticate +
                   ", cm='" + cm + '\'' +
                   ", change_authenticate_table=" + change_authenticate_table +
                   ", bind_cellphone=" + bind_cellphone +
                   ", msg='" + msg + '\'' +
                   ", is_visitor=" + is_visitor +
                   ", alter_tip=" + alter_tip +
                   ", tip_info='" + tip_info + '\'' +
                   '}';
        }
    }

    /**
     * The nested message is printed through MessageBean.toString, or as null when it was never
     * set.
     */
    @Override
    public String toString() {
        return "UserCenterBean{" +
               "code=" + code +
               ", message=" + message +
               '}';
    }


    /**
     * Builds a fresh HashMap on each call. Numbers become decimal text, so code 0 and day2_login 1
     * give "0" and "1". auid goes in unchanged and may be null, which HashMap accepts. The private
     * day2_login and auid are read directly, which Java allows from the enclosing class.
     */
    public Map<String, String> getParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        map.put("day2_login", String.valueOf(message.day2_login));
        map.put("auid", message.auid);
        return map;
    }
}
