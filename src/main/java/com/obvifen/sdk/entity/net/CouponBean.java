/*
 * Holds the coupon list answer as code, message and a DataBean that wraps a list of ListBean
 * entries, one per coupon with its fields as sent. These response types have getters only, unlike
 * the settable Coupon entity. Amounts and close_time arrive as strings.
 */
package com.obvifen.sdk.entity.net;

import java.util.List;

import org.json.JSONObject;

/**
 * Response model for api/get_coupon_list.php:
 * {"code":0,"message":"...","data":{"list":[{"coupon_id":"1","close_time":"...",
 * "coupon_limit_money":"10","coupon_money":"2","name":"...","vaild":"...","use":false}]}}
 */
public class CouponBean extends JSONObject {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * list can be null when the answer lacks it, and so can DataBean when data is absent, so
         * both need a check before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class ListBean {
        private String coupon_id;
        private String close_time;
        private String coupon_limit_money;
        private String coupon_money;
        private String name;
        /**
         * This name has to equal the JSON key "vaild" letter for letter, so it can't be renamed on
         * its own.
         */
        private String vaild;
        private boolean use;

        public String getCoupon_id() {
            return coupon_id;
        }

        public String getClose_time() {
            return close_time;
        }

        public String getCoupon_limit_money() {
            return coupon_limit_money;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public String getName() {
            return name;
        }

        public String getVaild() {
            return vaild;
        }

        public boolean isUse() {
            return use;
        }
    }
}
