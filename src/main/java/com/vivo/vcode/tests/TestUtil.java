package com.vivo.vcode.tests;

import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * Test switches: both follow the debug flag the host passed to TrackerConfig.init.
 */
public class TestUtil {

    private TestUtil() {
    }

    /** When true, full requests and responses are logged. */
    public static boolean isLogSensitiveTestMode() {
        return TrackerConfigImpl.getInstance().isDebug();
    }

    /** When false, the database library's own logging is switched off. */
    public static boolean isInnerTestMode() {
        return TrackerConfigImpl.getInstance().isDebug();
    }
}
