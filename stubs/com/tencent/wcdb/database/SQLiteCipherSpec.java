package com.tencent.wcdb.database;

/**
 * Stand-in for WCDB's com.tencent.wcdb.database.SQLiteCipherSpec (its AAR carries Android-only
 * native code): the page size a database is opened with; the stand-in opens SQLCipher 3 only, the
 * version the project sets.
 */
public class SQLiteCipherSpec {
    int pageSize;

    public SQLiteCipherSpec setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SQLiteCipherSpec setSQLCipherVersion(int version) {
        return this;
    }
}
