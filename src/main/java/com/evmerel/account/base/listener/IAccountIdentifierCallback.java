package com.evmerel.account.base.listener;

/** Device identifiers handed in by the host app. */
public interface IAccountIdentifierCallback {
    String getImei();

    String getVaid();
}
