/*
 * Holds the parsed role report reply as a code and a message block with a single msg string, the
 * same shape StatisticsBean uses.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/statis_role.php; StatisRole.apply always hands on {"code":0,"message":{"msg":"上报成功"}}.
 */
public class StatisRoleBean extends JSONObject {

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

        public String getMsg() {
            return msg;
        }
    }
}
