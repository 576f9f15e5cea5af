/*
 * An immutable holder whose getters return the constructor's values unchanged.
 * Tracker.onSingleEvent reads all five of them into one insert.
 */
package com.vivo.vcode.bean;

import java.util.Map;

/**
 * One event with its own time and duration. A null moduleId means the app's own events.
 */
public class SingleEvent {
    private final String moduleId;
    private final String eventId;
    private final long currentTime;
    /**
     * Kept as an int, so when it is boxed for the insert a single event always carries a number,
     * never null.
     */
    private final int duration;
    private final Map<String, String> params;

    public SingleEvent(String moduleId, String eventId, long currentTime, int duration, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.currentTime = currentTime;
        this.duration = duration;
        this.params = params;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getEventId() {
        return eventId;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getDuration() {
        return duration;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
