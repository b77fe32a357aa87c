/*
 * Holds the tip answer as an int code and a nested DataBean with appellation and content strings.
 * Check code before reading data, which can be null.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/check_tip.php. Code 0 means a tip is to be shown:
 * {"code":0,"data":{"appellation":"...","content":"..."}}; any other code, no tip.
 */
public class CheckTipBean extends JSONObject {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appellation;
        private String content;

        public String getAppellation() {
            return appellation;
        }

        public String getContent() {
            return content;
        }
    }
}
