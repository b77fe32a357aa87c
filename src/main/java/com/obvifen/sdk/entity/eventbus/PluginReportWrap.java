/*
 * Immutable event pairing a report type with its parameter map. The map is stored without a copy,
 * so later changes by the sender also show to receivers.
 */
package com.obvifen.sdk.entity.eventbus;

import java.util.Map;

/**
 * EventBus event: a register or login to report to the plugins, with its parameters.
 */
public class PluginReportWrap {

    public enum Type {
        REGISTER, LOGIN
    }

    private Type reportType;
    private Map<String, String> params;

    public PluginReportWrap(Type reportType, Map<String, String> params) {
        this.reportType = reportType;
        this.params = params;
    }

    public Type getReportType() {
        return reportType;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
