/*
 * Holds the float window settings as an int code and a ContentBean of switches, ad text and two
 * picture URLs, read through getters only. Absent switches read 0 and absent strings null, so a
 * missing key turns that feature off rather than failing.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/check_floatwin_status.php:
 * {"code":1000,"content":{"floatwin_switch":1,"floatwin_ad_switch":1,"floatwin_ad_str":"...",
 * "floatwin_img_switch":0,"floatwin_img_url":"...","float_img_switch":0,"float_img_url":"..."}}
 * floatwin_img_* is the web panel's loading picture, float_img_* the float button's picture.
 */
public class CheckFloatwinStatusBean extends JSONObject {

    private int code;
    private ContentBean content;

    public int getCode() {
        return code;
    }

    public ContentBean getContent() {
        return content;
    }

    /**
     * Field names copy the JSON keys one to one, and floatwin_img_* and float_img_* differ by only
     * a few letters, so a swapped or renamed field quietly reads the other picture or stays empty.
     * Each picture comes as an int switch next to its URL string, and the ad text pairs with
     * floatwin_ad_switch the same way.
     */
    public static class ContentBean {
        private int floatwin_switch;
        private int floatwin_ad_switch;
        private String floatwin_ad_str;
        private int floatwin_img_switch;
        private String floatwin_img_url;
        private int float_img_switch;
        private String float_img_url;

        public int getFloatwin_switch() {
            return floatwin_switch;
        }

        public int getFloatwin_ad_switch() {
            return floatwin_ad_switch;
        }

        public String getFloatwin_ad_str() {
            return floatwin_ad_str;
        }

        public int getFloatwin_img_switch() {
            return floatwin_img_switch;
        }

        public String getFloatwin_img_url() {
            return floatwin_img_url;
        }

        public int getFloat_img_switch() {
            return float_img_switch;
        }

        public String getFloat_img_url() {
            return float_img_url;
        }
    }
}
