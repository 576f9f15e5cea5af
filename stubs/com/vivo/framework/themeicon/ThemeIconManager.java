package com.vivo.framework.themeicon;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for the ROM's theme icon manager com.vivo.framework.themeicon.ThemeIconManager, which
 * ThemeIconUtils finds by reflection. It answers from the device's system settings that the host
 * side sets: theme_primary_color, theme_color_wheel (colours joined by commas), theme_fillet and
 * theme_color_mode; -1 or null where one is unset.
 */
public class ThemeIconManager {
    private static final ThemeIconManager INSTANCE = new ThemeIconManager();

    public static ThemeIconManager getInstance() {
        return INSTANCE;
    }

    public int getSystemPrimaryColor() {
        return Settings.System.getInt(resolver(), "theme_primary_color", -1);
    }

    public int[] getSystemColorWheelIntArray() {
        String wheel = Settings.System.getString(resolver(), "theme_color_wheel");
        if (wheel == null || wheel.isEmpty()) {
            return null;
        }
        String[] colors = wheel.split(",");
        int[] result = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            result[i] = Integer.parseInt(colors[i].trim());
        }
        return result;
    }

    public int getSystemFillet() {
        return Settings.System.getInt(resolver(), "theme_fillet", -1);
    }

    public int getSystemColorMode() {
        return Settings.System.getInt(resolver(), "theme_color_mode", -1);
    }

    private static ContentResolver resolver() {
        return ActivityThread.currentApplication().getContentResolver();
    }
}
