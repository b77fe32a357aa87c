/*
 * Holds the parsed one-key register reply as a result code plus one message block that serves both
 * outcomes. A success fills the account fields of the block, while an error carries only msg_cn,
 * so code is what to test before reading the rest.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for the one-key register reply, api/register.php:
 * {"code":0,"message":{"uid":"...","plat_user_name":"...","pwd":"...","password":"<md5>",
 * "unique_id":"...","auid":"...","ticket":"...","time":0,"cm":0,"need_bind":0,"authenticate":0,
 * "bind_cellphone":0,"day2_login":0,"alter_tip":0,"tip_info":""}}. cm is an int here.
 * An error reaches the bean as {"code":n,"message":{"msg_cn":"..."}} (see Register.apply).
 */
public class RegisterBean extends JSONObject {

    private int code;
    private MessageBean message;

    public int getCode() {
        return code;
    }

    public MessageBean getMessage() {
        return message;
    }

    public static class MessageBean {
        private String msg;
        private String msg_cn;
        private String uid;
        private String plat_user_name;
        /**
         * pwd and password are separate fields, and per the reply shape password is an md5 form,
         * so the two cannot stand in for each other.
         */
        private String pwd;
        private String password;
        private String unique_id;
        private String auid;
        private String ticket;
        private int time;
        private int cm;
        private int need_bind;
        private int authenticate;
        private int bind_cellphone;
        private int day2_login;
        /**
         * Unlike the other fields, these two start with explicit values, 0 and an empty string. As
         * a result, getTip_info returns "" rather than null whenever nothing overwrote it.
         */
        private int alter_tip = 0;
        private String tip_info = "";

        public String getMsg() {
            return msg;
        }

        public String getMsg_cn() {
            return msg_cn;
        }

        public String getUid() {
            return uid;
        }

        public String getPlat_user_name() {
            return plat_user_name;
        }

        public String getPwd() {
            return pwd;
        }

        public String getPassword() {
            return password;
        }

        public String getUnique_id() {
            return unique_id;
        }

        public String getAuid() {
            return auid;
        }

        public String getTicket() {
            return ticket;
        }

        public int getTime() {
            return time;
        }

        public int getCm() {
            return cm;
        }

        public int getNeed_bind() {
            return need_bind;
        }

        public int getAuthenticate() {
            return authenticate;
        }

        public int getBind_cellphone() {
            return bind_cellphone;
        }

        public int getDay2_login() {
            return day2_login;
        }

        public int getAlter_tip() {
            return alter_tip;
        }

        public String getTip_info() {
            return tip_info;
        }
    }
}
