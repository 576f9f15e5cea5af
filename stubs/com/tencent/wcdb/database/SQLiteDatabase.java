package com.tencent.wcdb.database;

import com.tencent.wcdb.DatabaseErrorHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import standin.CipherJdbc;

/**
 * Stand-in for WCDB's com.tencent.wcdb.database.SQLiteDatabase (its AAR carries Android-only
 * native code): the called members only, over sqlite-jdbc keyed with the password and opened with
 * the cipher spec's page size, as SQLCipher 3. A wrong key or a corrupt file throws.
 */
public class SQLiteDatabase {
    private final Connection connection;

    private SQLiteDatabase(Connection connection) {
        this.connection = connection;
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, byte[] password, SQLiteCipherSpec cipher,
                                                      CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return new SQLiteDatabase(CipherJdbc.open(file, new String(password, StandardCharsets.UTF_8),
                cipher.pageSize));
    }

    public interface CursorFactory {
    }
}
