/*
 * Holds the app and device facts that ConfigRequestTask fills through
 * v4.RequestParamsUtil.fillParams and turns into JSON for each config request.
 */
package com.vivo.vcodeimpl.net;

/**
 * The common parameters of a config-server request, sent as the JSON body.
 */
public class RequestConfigDto {
    private String pkgName;
    /**
     * Only setters exist; unset strings stay null and appVersion stays 0.
     */
    private long appVersion;
    private String model;
    private String osVersion;
    private String romVersion;

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setAppVersion(long appVersion) {
        this.appVersion = appVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }
}
