package net.sqlcipher.database;

import android.content.Context;

import java.io.File;
import java.sql.Connection;

import standin.CipherJdbc;

/**
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase (its AAR carries
 * Android-only native code): the called members only, over sqlite-jdbc with SQLCipher 3 settings
 * (page size 1024) and the given passphrase.
 */
public class SQLiteDatabase {
    private final Connection connection;

    SQLiteDatabase(File file, String password) {
        connection = CipherJdbc.open(file, password, 1024);
    }

    /** Loads the native SQLite library; a failure comes out as UnsatisfiedLinkError, as a failed System.loadLibrary does. */
    public static synchronized void loadLibs(Context context) {
        try {
            if (!org.sqlite.SQLiteJDBCLoader.initialize()) {
                throw new UnsatisfiedLinkError("sqlite-jdbc native library not loaded");
            }
        } catch (Exception e) {
            UnsatisfiedLinkError error = new UnsatisfiedLinkError(e.getMessage());
            error.initCause(e);
            throw error;
        }
    }

    public void execSQL(String sql) {
        CipherJdbc.execute(connection, sql, null);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        CipherJdbc.execute(connection, sql, bindArgs);
    }

    public int getVersion() {
        return (int) CipherJdbc.queryLong(connection, "PRAGMA user_version");
    }

    public void setVersion(int version) {
        execSQL("PRAGMA user_version = " + version);
    }

    public void close() {
        CipherJdbc.close(connection);
    }

    public interface CursorFactory {
    }
}
