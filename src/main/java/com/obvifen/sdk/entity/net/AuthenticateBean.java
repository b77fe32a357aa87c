/*
 * Holds the real-name answer with every field as a String, so a check such as code against "1000"
 * must use equals rather than numbers, and an absent field reads as null.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/authenticate.php. code, idcard_status and cm are read as strings.
 * {"code":"1000","msg_cn":"...","idcard_status":"1","cm":"1"}
 */
public class AuthenticateBean extends JSONObject {

    private String code;
    private String msg_cn;
    private String idcard_status;
    private String cm;

    public String getCode() {
        return code;
    }

    public String getMsg_cn() {
        return msg_cn;
    }

    public String getIdcard_status() {
        return idcard_status;
    }

    public String getCm() {
        return cm;
    }
}
