/*
 * Same shape as the device check answer: an int code and a message string, read through getters
 * only.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/check_floatwin_game.php: {"code":0,"message":"..."}
 */
public class CheckFloatwinGameBean extends JSONObject {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
