/*
 * Holds the charge check answer with int flags read through getters only. An absent flag reads as
 * 0 and an absent message as null, so a missing key looks the same as an explicit 0.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/charge_authenticate.php.
 * {"code":0,"message":"...","authenticate":1,"anti_addiction":1,"visitor":0}
 */
public class ChargeAuthenticateBean extends JSONObject {

    private int code;
    private String message;
    private int authenticate;
    private int anti_addiction;
    private int visitor;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getAuthenticate() {
        return authenticate;
    }

    public int getAnti_addiction() {
        return anti_addiction;
    }

    public int getVisitor() {
        return visitor;
    }
}
