/*
 * Both public entry points feed one shared save step, which opens the named database, fills in a
 * missing module id, runs one insert and closes the helper. The two events map onto the same six
 * insert values: single events pass no pierce params, and trace events pass no duration. The
 * context comes from TrackerConfigImpl, so its init has to run before any event arrives.
 */
package com.vivo.vcode;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.db.sqlcipher.EventDbHelper;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

import java.util.Map;

import db.cipher.SqlCipherUtils;

/**
 * Takes the host's events and keeps each one in its encrypted database: single events in
 * VCodeSingleEvent.db, trace events in VCodeTraceEvent.db; one without a module id is kept under
 * ModuleIdManager's current module. Events before TrackerConfig.init, or
 * while the database can't be opened, are dropped with a warning.
 */
public class Tracker {
    private static final String TAG = RuleUtil.genTag(Tracker.class);

    private Tracker() {
    }

    public static void onSingleEvent(SingleEvent event) {
        save(EventDbHelper.SINGLE_EVENT_DB, event.getModuleId(), event.getEventId(), event.getCurrentTime(),
                event.getDuration(), event.getParams(), null);
    }

    public static void onTraceEvent(TraceEvent event) {
        save(EventDbHelper.TRACE_EVENT_DB, event.getModuleId(), event.getEventId(), event.getTime(),
                null, event.getParams(), event.getPierceParams());
    }

    /**
     * Synchronized on the class, so events from different threads are written one at a time. A new
     * helper is built for every event. Once the database is open, the finally block closes the
     * helper even when the insert throws. A failed insert is only logged, so callers never see the
     * exception.
     */
    private static synchronized void save(String dbName, String moduleId, String eventId, long time,
                                          Integer duration, Map<String, String> params, Map<String, String> pierceParams) {
        Context context = TrackerConfigImpl.getInstance().getContext();
        EventDbHelper helper = new EventDbHelper(context, dbName);
        SQLiteDatabase db = SqlCipherUtils.getWritableDatabase(context, helper);
        if (db == null) {
            LogUtil.w(TAG, dbName + " not available, event dropped: " + eventId);
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the current module id.
        if (TextUtils.isEmpty(moduleId)) {
            moduleId = ModuleIdManager.getCurrentModuleId();
        }
        try {
            // The array order must match the placeholders of EventDbHelper.INSERT. Duration is a
            // boxed Integer, so a trace event binds null there.
            db.execSQL(EventDbHelper.INSERT, new Object[]{moduleId, eventId, time, duration,
                    toJson(params), toJson(pierceParams)});
        } catch (Exception e) {
            LogUtil.e(TAG, "save event error " + eventId, e);
        } finally {
            helper.close();
        }
    }

    /**
     * A null map stays null instead of becoming "{}", so an absent map is bound as null.
     */
    private static String toJson(Map<String, String> map) {
        return map == null ? null : new JSONObject(map).toString();
    }
}
