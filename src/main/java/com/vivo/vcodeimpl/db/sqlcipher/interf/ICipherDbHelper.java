package com.vivo.vcodeimpl.db.sqlcipher.interf;

/**
 * An encrypted database's helper, as SqlCipherUtils opens it: it is also a
 * net.sqlcipher.database.SQLiteOpenHelper.
 */
public interface ICipherDbHelper {
    String getDBName();

    /** Closes the database and deletes its file. */
    boolean deleteDatabase();
}
