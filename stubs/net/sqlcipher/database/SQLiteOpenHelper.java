package net.sqlcipher.database;

import android.content.Context;

/**
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteOpenHelper: opens the named
 * database under the app's databases directory with the given password and runs onCreate or
 * onUpgrade when its version differs.
 */
public abstract class SQLiteOpenHelper {
    private final Context context;
    private final String name;
    private final int version;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null) {
            return database;
        }
        SQLiteDatabase db = new SQLiteDatabase(context.getDatabasePath(name), password);
        try {
            int current = db.getVersion();
            if (current != version) {
                if (current == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, current, version);
                }
                db.setVersion(version);
            }
        } catch (RuntimeException e) {
            db.close();
            throw e;
        }
        database = db;
        return db;
    }

    /** As in SQLCipher, a readable database is the writable one when it can be had. */
    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
