/*
 * Holds one order answer. status and message.respMsg belong to the charge.php form and message.tn
 * to the upmp_charge form, so fields that don't apply to an answer keep null or 0.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/charge.php after Charge.apply has reshaped it:
 * {"code":0,"order":"...","status":0,"message":{"respMsg":"..."}}, or for upmp_charge
 * {"code":0,"order":"...","message":{"tn":"..."}}. An error keeps its message.respMsg text.
 */
public class ChargeBean extends JSONObject {

    private int code;
    private String order;
    private int status;
    private MessageBean message;

    public int getCode() {
        return code;
    }

    public String getOrder() {
        return order;
    }

    public int getStatus() {
        return status;
    }

    public MessageBean getMessage() {
        return message;
    }

    /**
     * Shared by both answer forms, so the field a given form doesn't send stays null and callers
     * read the one that matches the pay type.
     */
    public static class MessageBean {
        private String respMsg;
        private String tn;

        public String getRespMsg() {
            return respMsg;
        }

        public String getTn() {
            return tn;
        }
    }
}
