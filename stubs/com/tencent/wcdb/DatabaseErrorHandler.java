package com.tencent.wcdb;

/** Stand-in for WCDB's com.tencent.wcdb.DatabaseErrorHandler: the type openOrCreateDatabase takes. */
public interface DatabaseErrorHandler {
}
