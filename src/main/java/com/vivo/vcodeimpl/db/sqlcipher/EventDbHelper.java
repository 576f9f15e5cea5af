/*
 * Opens, creates and deletes one encrypted event database whose file name the caller chooses.
 * onCreate builds the event table on the first open, and with VERSION at 1, onUpgrade has no
 * steps.
 */
package com.vivo.vcodeimpl.db.sqlcipher;

import android.content.Context;

import com.vivo.vcodeimpl.db.sqlcipher.interf.ICipherDbHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * One encrypted event database (VCodeSingleEvent.db or VCodeTraceEvent.db) with its table of
 * events. Opened through SqlCipherUtils, which supplies the passphrase.
 */
public class EventDbHelper extends SQLiteOpenHelper implements ICipherDbHelper {
    public static final String SINGLE_EVENT_DB = "VCodeSingleEvent.db";
    public static final String TRACE_EVENT_DB = "VCodeTraceEvent.db";
    public static final String TABLE = "event";
    /**
     * The six placeholders bind in column order: module_id, event_id, event_time, duration,
     * params, pierce_params; AUTOINCREMENT fills _id.
     */
    public static final String INSERT = "INSERT INTO " + TABLE
            + " (module_id, event_id, event_time, duration, params, pierce_params) VALUES (?, ?, ?, ?, ?, ?)";
    private static final int VERSION = 1;

    private final Context context;
    private final String dbName;

    public EventDbHelper(Context context, String dbName) {
        super(context, dbName, null, VERSION);
        this.context = context;
        this.dbName = dbName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // event_id is NOT NULL, so an insert that binds null there fails; IF NOT EXISTS leaves an
        // existing table as it is.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " module_id TEXT, event_id TEXT NOT NULL, event_time INTEGER, duration INTEGER,"
                + " params TEXT, pierce_params TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public String getDBName() {
        return dbName;
    }

    @Override
    public boolean deleteDatabase() {
        // Closing first releases the open handle before Context.deleteDatabase removes the file;
        // that call returns false when nothing was deleted.
        close();
        return context.deleteDatabase(dbName);
    }
}
