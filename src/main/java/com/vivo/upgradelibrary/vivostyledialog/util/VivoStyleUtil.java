package com.vivo.upgradelibrary.vivostyledialog.util;

import com.vivo.upgradelibrary.common.log.LogUtil;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the ROM version of the device from its system properties.
 *
 */
public final class VivoStyleUtil {

  private static final String ROM_VERSION_PROPERTY = "ro.vivo.rom.version";
  private static final Pattern VERSION = Pattern.compile("(\\d+(\\.\\d+)*)");
  private static boolean rom251 = false;

  /**
   * The ROM version as major.minor (e.g. "rom_3.0" gives 3.0), or -1 when the device has none.
   */
  public static float getSystemVersion() {
    String version = getVersionName();
    if (version == null) {
      return -1;
    }
    String[] parts = version.split("\\.");
    return Float.parseFloat(parts.length > 1 ? parts[0] + "." + parts[1] : parts[0]);
  }

  public static boolean isRom30Above() {
    return getSystemVersion() >= 3.0f;
  }

  /**
   * True when the ROM reports 2.5.1, or when it was marked as 2.5.1 from its resources.
   */
  public static boolean isRom251() {
    return rom251 || "2.5.1".equals(getVersionName());
  }

  public static void markRom251() {
    rom251 = true;
  }

  private static String getVersionName() {
    try {
      Class<?> cls = Class.forName("android.os.SystemProperties");
      Method get = cls.getMethod("get", String.class, String.class);
      Matcher matcher = VERSION.matcher((String) get.invoke(null, ROM_VERSION_PROPERTY, ""));
      return matcher.find() ? matcher.group(1) : null;
    } catch (Exception ex) {
      LogUtil.error("VivoStyleUtil", ex.getMessage());
      return null;
    }
  }
}
