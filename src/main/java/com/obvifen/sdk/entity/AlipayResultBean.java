/*
 * Splits a pay result string on semicolons and keeps the value of the first part wrapped as
 * resultStatus={...}.
 */
package com.obvifen.sdk.entity;

/**
 * 支付宝支付结果：从 "resultStatus={9000};memo={...};result={...}" 形式的返回串中取出 resultStatus。
 * A result without a resultStatus part gives null.
 */
public class AlipayResultBean {

    private static final String RESULT_STATUS_KEY = "resultStatus={";

    private String resultStatus;

    public AlipayResultBean(String result) {
        for (String part : result.split(";")) {
            if (part.startsWith(RESULT_STATUS_KEY) && part.endsWith("}")) {
                // Strips the 14-character prefix and the closing brace, so
                // "resultStatus={9000};memo={}" gives "9000".
                resultStatus = part.substring(RESULT_STATUS_KEY.length(), part.length() - 1);
                break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
