/*
 * Parses and joins text without throwing on bad input.
 */
package com.vivo.vcodecommon;

public class StringUtil {
    /**
     * Integer.parseInt throws NumberFormatException for null, empty or out-of-range text, so each
     * of these gives def: "42" gives 42, and "4x" gives def.
     */
    public static int parse2Int(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
