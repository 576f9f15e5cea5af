/*
 * Reads icon-theme values (primary color, color wheel, fillet, color mode) from a framework
 * singleton found by reflection. It also derives theme colors from a fixed default or a key map,
 * darkened in night mode. The singleton and each Method handle are looked up on first use and kept
 * in static fields, so later calls only invoke them. When the framework class is absent or a call
 * throws, the error is logged and the getters return -1 or null instead of throwing.
 */
package com.vivo.upgradelibrary.vivostyledialog.util.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

import com.vivo.upgradelibrary.common.log.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * get theme icon style info
 *
 */
public final class ThemeIconUtils {

  private static HashMap<String, Integer> colorMap;
  private static int defaultColor = 0xFF579cf8;
  private static boolean nightAdaptEnabled = true;
  private static boolean useThemeAlpha = true;
  private static boolean useThemeColor = true;
  public static boolean fallbackEnabled = false;
  public static Object themeIconManager = null;

  public static Method colorModeMethod = null;
  public static Method primaryColorMethod = null;
  public static Method colorWheelMethod = null;
  public static Method spareMethod = null;
  public static Method filletMethod = null;

  public ThemeIconUtils() {

  }

  /**
   * Returns -1 when the manager is unavailable, when the call fails and when it returns null. A
   * real color of -1 (0xFFFFFFFF, opaque white) therefore cannot be told apart from these cases.
   */
  public static int getSystemPrimaryColor() {
    Object obj = getThemeIconManager();
    if (obj == null) {
      return -1;
    }
    int primaryColor = -1;
    try {
      if (primaryColorMethod == null) {
        Class<?> cls = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
        primaryColorMethod = cls.getDeclaredMethod("getSystemPrimaryColor");
        primaryColorMethod.setAccessible(true);
      }

      Object colorObj = primaryColorMethod.invoke(obj);
      if (colorObj != null) {
        primaryColor = (int) colorObj;
      }
    } catch (Exception ex) {
      LogUtil.error("VThemeIconUtils", ex.getMessage());
      return primaryColor;
    }

    return primaryColor;
  }

  /**
   * Scales each RGB channel by 0.9 and truncates, keeping alpha. For example, the default
   * 0xFF579cf8 has r, g, b of 87, 156, 248, which become 78, 140, 223, giving 0xFF4E8CDF.
   */
  private static int darkenColor(int color) {
    int r = Color.red(color);
    int g = Color.green(color);
    int b = Color.blue(color);
    int newR = (int) (r * 0.9f);
    int newG = (int) (g * 0.9f);
    int newB = (int) (b * 0.9f);
    return Color.argb(Color.alpha(color), newR, newG, newB);
  }

  /**
   * return color followed system attribute.
   *
   */
  public static int getThemeColor(Context context) {
    int color = defaultColor;
    if (nightAdaptEnabled && isNightMode(context)) {
      color = darkenColor(color);
    }

    return color;
  }

  /**
   * The color is darkened when night adaptation is on and the device is in night mode. A missing
   * map or missing key returns the defaultColor parameter, not the field of the same name. A null
   * value also returns it, because unboxing throws and the catch swallows it.
   */
  public static int getMappedColor(Context context, String key, int defaultColor) {
    if (colorMap != null && colorMap.containsKey(key)) {
      try {
        int color = colorMap.get(key);
        if (nightAdaptEnabled && isNightMode(context)) {
          color = darkenColor(color);
        }

        return color;
      } catch (Exception ex) {
        // do nothing
      }
    }

    return defaultColor;
  }

  /**
   * True only for a wheel of at least 15 entries whose index 1 is -1. A null or short array
   * returns false.
   */
  public static boolean isColorWheelInvalid(int[] colorWheel) {
    boolean result = false;
    if (isValidColorWheel(colorWheel)) {
      int primary = colorWheel[1];
      if (primary == -1) {
        result = true;
      }
    }

    return result;
  }

  private static boolean isNightMode(Context context) {
    // Masks uiMode to its night bits, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both count
    // as day.
    int config = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return config == Configuration.UI_MODE_NIGHT_YES;
  }

  public static boolean isValidColorWheel(int[] colorWheel) {
    return colorWheel != null && colorWheel.length >= 15;
  }

  /**
   * Returns null when the manager is missing, the call fails or it returns null. isValidColorWheel
   * guards against both null and short arrays before indexing.
   */
  public static int[] getSystemColorWheel() {
    Object obj = getThemeIconManager();
    if (obj == null) {
      return null;
    }
    int[] colorWheel = null;
    try {
      if (colorWheelMethod == null) {
        Class<?> cls = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
        colorWheelMethod = cls.getDeclaredMethod("getSystemColorWheelIntArray");
        colorWheelMethod.setAccessible(true); // 设置允许访问
      }

      Object colorObj = colorWheelMethod.invoke(obj);
      if (colorObj != null) {
        colorWheel = (int[]) colorObj;
      }
    } catch (Exception ex) {
      LogUtil.error("VThemeIconUtils", ex.getMessage());
      return colorWheel;
    }

    return colorWheel;
  }

  public static int getSystemFillet() {
    Object obj = getThemeIconManager();
    if (obj == null) {
      return -1;
    }
    int fillet = -1;
    try {

      if (filletMethod == null) {
        Class<?> cls = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
        filletMethod = cls.getDeclaredMethod("getSystemFillet");
        filletMethod.setAccessible(true); // 设置允许访问
      }

      Object filletObj = filletMethod.invoke(obj);
      if (filletObj != null) {
        fillet = (int) filletObj;
      }
    } catch (Exception ex) {
      LogUtil.error("VThemeIconUtils", ex.getMessage());
      return fillet;
    }

    return fillet;
  }

  public static boolean isColorModeEnabled() {
    // An unavailable manager, a failed call and a mode of 0 all count as disabled.
    return getSystemColorMode() > 0;
  }

  private static int getSystemColorMode() {
    Object obj = getThemeIconManager();
    if (obj == null) {
      return -1;
    }

    int colorMode = -1;
    try {
      if (colorModeMethod == null) {
        Class<?> cls = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
        colorModeMethod = cls.getDeclaredMethod("getSystemColorMode");
        colorModeMethod.setAccessible(true);
      }
      Object colorObj = colorModeMethod.invoke(obj);
      if (colorObj != null) {
        colorMode = (int) colorObj;
      }
    } catch (Exception ex) {
      LogUtil.error("VThemeIconUtils", ex.getMessage());
      return colorMode;
    }

    return colorMode;
  }

  private static Object getThemeIconManager() {
    // Only a non-null instance is cached, so when the framework class is missing the lookup runs,
    // and logs, again on every call.
    if (themeIconManager != null) {
      return themeIconManager;
    }
    Class<?> cls = null;
    Object obj = null;
    Method method = null;
    try {
      cls = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
      method = cls.getDeclaredMethod("getInstance");
      method.setAccessible(true);
      obj = method.invoke(null);
    } catch (Exception ex) {
      LogUtil.error("VThemeIconUtils", ex.getMessage());
      return obj;
    }

    if (obj != null) {
      themeIconManager = obj;
    }

    return obj;
  }


}
