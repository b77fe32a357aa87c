/*
 * Holds the device check answer as an int code and a message string, read through getters only.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/check_device.php: {"code":0,"message":"..."}
 */
public class CheckDeviceBean extends JSONObject {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
