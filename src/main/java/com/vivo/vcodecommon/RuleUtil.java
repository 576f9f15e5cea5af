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

    /** A legal module id: 1 to 32 letters, digits or '-'. */
    public static boolean isLegalModuleId(String moduleId) {
        return moduleId != null && moduleId.matches("[A-Za-z0-9-]{1,32}");
    }
}
