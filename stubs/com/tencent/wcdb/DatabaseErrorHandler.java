package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

/** Stand-in for WCDB's com.tencent.wcdb.DatabaseErrorHandler: told when a database is found corrupt. */
public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase dbObj);
}
