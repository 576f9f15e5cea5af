package com.evmerel.account.base.utils;

import java.util.Locale;

/** The device's region: its country code, and whether the device is outside mainland China. */
public class AccountSystemProperties {

    private static final AccountSystemProperties sInstance = new AccountSystemProperties();

    public static AccountSystemProperties getInstance() {
        return sInstance;
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }

    public boolean isOverseas() {
        return !"CN".equals(getCountryCode());
    }
}
