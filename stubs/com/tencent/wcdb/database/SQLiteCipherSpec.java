package com.tencent.wcdb.database;

/**
 * Stand-in for WCDB's com.tencent.wcdb.database.SQLiteCipherSpec (its AAR carries Android-only
 * native code): the SQLCipher version and page size a database is opened with.
 */
public class SQLiteCipherSpec {
    int pageSize;
    int sqlCipherVersion;

    public SQLiteCipherSpec setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SQLiteCipherSpec setSQLCipherVersion(int version) {
        this.sqlCipherVersion = version;
        return this;
    }
}
