package com.evmerel.account.base.passport.utils;

import com.evmerel.account.base.utils.AccountSystemProperties;

/**
 * Region of the device, as AccountSystemProperties tells it.
 */
public class Device {

    public static String getRegionCode() {
        return AccountSystemProperties.getInstance().getCountryCode();
    }

    public static boolean isOverSea() {
        return AccountSystemProperties.getInstance().isOverseas();
    }
}
