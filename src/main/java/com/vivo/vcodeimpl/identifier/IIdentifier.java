package com.vivo.vcodeimpl.identifier;

/**
 * The device identifiers the host app hands to the tracker; any of them may be null.
 */
public interface IIdentifier {
    String getAsid();

    String getGuid();

    String getSN();

    String getDid();

    String getGaid();

    String getVaid();

    String getAaid();

    String getEmmcid();

    String getOaid();
}
