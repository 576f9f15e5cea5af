/*
 * The constructor stamps the time with System.currentTimeMillis(), so the stored time is when the
 * object was built, not when Tracker saves it. Pierce params are the only field that can change
 * after construction.
 */
package com.vivo.vcode.bean;

import java.util.Map;

/**
 * One trace event, timed when it is made. Pierce params are passed through untouched beside the
 * event's own params.
 */
public class TraceEvent {
    private final String moduleId;
    private final String eventId;
    private final long time;
    private final Map<String, String> params;
    private Map<String, String> pierceParams;

    public TraceEvent(String moduleId, String eventId, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.params = params;
        this.time = System.currentTimeMillis();
    }

    /**
     * If this is never called, getPierceParams returns null and Tracker binds null for the pierce
     * params.
     */
    public void setPierceParams(Map<String, String> pierceParams) {
        this.pierceParams = pierceParams;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getEventId() {
        return eventId;
    }

    public long getTime() {
        return time;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getPierceParams() {
        return pierceParams;
    }
}
