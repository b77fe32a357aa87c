/*
 * Holds the parsed reply of the online report call: a result code, a message, and a nested data
 * block with the delay before the next report. toString prints that delay as 0 when the data block
 * is absent, so logging a reply without data does not throw.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * Response model for api/online_report.php: {"code":0,"message":"...","data":{"next_report":300}}
 * (1000 stops the reports, 1001 logs the user out with message).
 */
public class OnlineReportBean extends JSONObject {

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
        private int next_report;

        public int getNext_report() {
            return next_report;
        }
    }

    @Override
    public String toString() {
        return "OnlineReportBean{" +
               "code=" + code +
               ", message='" + message + '\'' +
               ", next_report=" + (data == null ? 0 : data.next_report) +
               '}';
    }
}
