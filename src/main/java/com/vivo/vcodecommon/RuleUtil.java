package com.vivo.vcodecommon;

/**
 * Naming rules shared by the tracker.
 */
public class RuleUtil {
    private static final String TAG_PREFIX = "_V_VCode/";

    private RuleUtil() {
    }

    public static String genTag(String name) {
        return TAG_PREFIX + name;
    }

    public static String genTag(Class<?> clazz) {
        return genTag(clazz.getSimpleName());
    }
}
