/*
 * JSONObject subtype that RequestHelper names as the response type for log reports.
 */
package com.obvifen.sdk.core.plugin.gdt.entity;

import org.json.JSONObject;

public class PostGdtBean extends JSONObject {

    private int code;
    private String message;


}
