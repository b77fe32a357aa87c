/*
 * Holds the pay channel answer as an int code and a nested MessageBean with one int mode per
 * channel, read through getters only. An int field absent from the answer reads as 0, and a mode
 * of 0 hides that channel.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/android_pay_channel.php: which pay channels this game offers.
 * {"code":0,"message":{"zhifubao":1,"weixin":1,"yinlian":1,"weixin_h5":1}}
 * A channel mode of 0 hides that channel; weixin_h5 1 means WeChat pays through its H5 page.
 */
public class AndroidPayChannelBean extends JSONObject {

    private int code;
    private MessageBean message;

    public int getCode() {
        return code;
    }

    public MessageBean getMessage() {
        return message;
    }

    /**
     * The field names copy the JSON keys exactly, weixin_h5 included, so renaming one stops it
     * matching its key.
     */
    public static class MessageBean {
        private int zhifubao;
        private int weixin;
        private int yinlian;
        private int weixin_h5;

        public int getZhifubao() {
            return zhifubao;
        }

        public int getWeixin() {
            return weixin;
        }

        public int getYinlian() {
            return yinlian;
        }

        public int getWeixin_h5() {
            return weixin_h5;
        }
    }
}
