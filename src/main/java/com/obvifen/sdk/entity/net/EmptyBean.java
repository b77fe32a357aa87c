/*
 * Holds only msg, the raw reply text, and keeps nothing else from the answer.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for a reply nobody reads, such as ads/activate.php, whose plain text AdsActivate
 * wraps as {"msg":"..."}.
 */
public class EmptyBean extends JSONObject {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
