/*
 * Static entry points that build the two GDT requests, load the caller's map as extra params and
 * send them through RequestUtils.
 */
package com.obvifen.sdk.core.plugin.gdt.net;

import com.obvifen.sdk.core.plugin.gdt.entity.GetGdtConfBean;
import com.obvifen.sdk.core.plugin.gdt.entity.PostGdtBean;
import com.obvifen.sdk.core.utils.RequestUtils;

import java.util.Map;

public class RequestHelper {

    public static void getGDTConfig(Map<String, String> params) {
        GetGdtConf request = new GetGdtConf();
        request.addExtraParams(params);
        RequestUtils.sendRequest(request, GetGdtConfBean.class);
    }

    public static void postStartApp(String ac, Map<String, String> params) {
        // Writes type and ac into the caller's own map, replacing any existing keys of those
        // names.
        params.put("type", ac);
        params.put("ac", "market_report_sdk_log");
        PostGdt request = new PostGdt();
        request.addExtraParams(params);
        RequestUtils.sendRequest(request, PostGdtBean.class);
    }

}
