/*
 * Holds the main-page config as an int code and a ContentBean with two int flags. An absent flag
 * reads 0, which keeps the logo or the speed-register button shown.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/get_game_config.php (ac speed_register_logo_status); 1 hides that element:
 * {"code":0,"content":{"logo":0,"speed_register":0}}
 */
public class MainViewStatusBean extends JSONObject {

    private int code;
    private ContentBean content;

    public int getCode() {
        return code;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private int logo;
        private int speed_register;

        public int getLogo() {
            return logo;
        }

        public int getSpeed_register() {
            return speed_register;
        }
    }
}
