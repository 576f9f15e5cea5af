/*
 * Validates and forwards analytics events to Tracker, wrapping the arguments in SingleEvent or
 * TraceEvent objects. A null moduleId marks an event that is not tied to a module. Any event with
 * an empty eventId is logged and dropped.
 */
package tracker.bridge;

import android.text.TextUtils;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

import java.util.Map;

import vivo.util.VLog;

public class EventReporter {

    private static final String TAG = "a";

    public static void reportSingleEvent(String eventId, long currentTime, int duration, Map<String, String> params) {
        if (TextUtils.isEmpty(eventId)) {
            VLog.w(TAG, "onSingleEvent(), param 'eventId' Must Not Null");
            return;
        }
        // A null moduleId marks the event as not belonging to a module.
        Tracker.onSingleEvent(new SingleEvent(null, eventId, currentTime, duration, params));
    }

    public static void reportModuleSingleEvent(String moduleId, String eventId, long currentTime, int duration, Map<String, String> params) {
        if (TextUtils.isEmpty(eventId)) {
            VLog.w(TAG, "onSingleEvent(), param 'eventId' Must Not Null");
            return;
        }
        Tracker.onSingleEvent(new SingleEvent(moduleId, eventId, currentTime, duration, params));
    }

    public static void reportTraceEvent(String moduleId, String eventId, Map<String, String> params, Map<String, String> preParams) {
        if (TextUtils.isEmpty(eventId)) {
            VLog.w(TAG, "onTraceEvent(), param 'eventId' Must Not Null");
            return;
        }
        TraceEvent traceEvent =
                new TraceEvent(moduleId, eventId, params);
        // 穿刺入参
        if (preParams != null && preParams.size() > 0) {
            traceEvent.setPierceParams(preParams);
        }
        Tracker.onTraceEvent(traceEvent);
    }

    public static void reportTraceEventNoModule(String eventId, Map<String, String> params, Map<String, String> preParams) {
        // Delegates with a null moduleId, so the same empty-eventId check applies.
        reportTraceEvent(null, eventId, params, preParams);
    }
}
