/*
 * Holds this answer as a string code and a nested ContentBean of two ints. An absent content
 * object leaves getContent null, so check it before reading floatwin_interval or floatwin_module.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/check_floatwin_red.php; code is a string here.
 * {"code":"1000","content":{"floatwin_interval":300,"floatwin_module":1}}
 */
public class CheckFloatwinRedBean extends JSONObject {

    private String code;
    private ContentBean content;

    public String getCode() {
        return code;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private int floatwin_interval;
        private int floatwin_module;

        public int getFloatwin_interval() {
            return floatwin_interval;
        }

        public int getFloatwin_module() {
            return floatwin_module;
        }
    }
}
