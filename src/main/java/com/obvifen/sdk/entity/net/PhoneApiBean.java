/*
 * Holds the parsed reply of the phone calls as a result code plus one message block, which carries
 * the text, a type tag, a uid and the phone field.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/phone_api.php after PhoneApi.apply has reshaped it:
 * {"code":0,"message":{"msg_cn":"...","type":"register_success","uid":"...","phone":"..."}}
 * phone holds the accounts bound to the phone (find password).
 */
public class PhoneApiBean extends JSONObject {

    private int code;
    private MessageBean message;

    public int getCode() {
        return code;
    }

    public MessageBean getMessage() {
        return message;
    }

    public static class MessageBean {
        private String msg_cn;
        private String type;
        private String uid;
        /**
         * For find password this field holds the bound accounts rather than one number;
         * AccountListView accepts them either as a JSON array of names or as a comma list.
         */
        private String phone;

        public String getMsg_cn() {
            return msg_cn;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getPhone() {
            return phone;
        }
    }
}
