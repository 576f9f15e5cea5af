/*
 * Chooses and caches one ThemeUtil for the process, based on the UI config and the detected ROM,
 * lazily on the first request under a lock.
 */
package com.vivo.upgradelibrary.vivostyledialog.util.theme;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.LogUtil;
import com.vivo.upgradelibrary.moduleui.common.config.ModuleUiConfig;
import com.vivo.upgradelibrary.vivostyledialog.util.VivoStyleUtil;

/**
 * Provide ThemeUtil
 *
 */
public final class ThemeUtilProvider {

  private static ThemeUtil themeUtil;
  private static byte[] lock = new byte[0];

  /**
   * The first caller's context builds the instance, and later contexts are ignored. Checks run in
   * order: a non-empty free-style config wins over everything. Next, a negative system version
   * also gives FreeStyleThemeUtil. After that come isRom30Above, then isRom251, then resource
   * probing.
   */
  public static ThemeUtil getThemeUtil(Context context) {
    synchronized (lock) {
      if (themeUtil == null) {
        float systemVersion = VivoStyleUtil.getSystemVersion();
        LogUtil.info("VivoThemeUtil", "system version = " + systemVersion);
        if (!TextUtils.isEmpty(ModuleUiConfig.freeStyleConfig)) {
          LogUtil.warn("VivoThemeUtil", "use FreeStyleDialog!!!!!");
          themeUtil = new FreeStyleThemeUtil(context);
        } else if (systemVersion < 0) {
          LogUtil.warn("VivoThemeUtil", "no vivo phone!!!!!");
          themeUtil = new FreeStyleThemeUtil(context);
        } else if (VivoStyleUtil.isRom30Above()) {
          LogUtil.info("VivoThemeUtil", "new ThemeUtilForRom30Above()");
          themeUtil = new Rom30ThemeUtil(context);
        } else if (VivoStyleUtil.isRom251()) {
          LogUtil.info("VivoThemeUtil", "ROM2.5.1, new ThemeUtilForRom251()");
          themeUtil = new Rom251ThemeUtil(context);
        } else {
          // getIdentifier returns 0 for a missing resource. So Rom25ThemeUtil is used when the old
          // alert style exists or the new one is absent. Only the new style alone leads to
          // markRom251 and Rom251ThemeUtil.
          int resId = context.getResources().getIdentifier("vivo:style/Theme.bbk.AlertDialog", null, null);
          int newDialogResId = context.getResources().getIdentifier("vivo:style/Theme.Vigour.Light.Dialog.Alert", null, null);
          if (resId > 0 || newDialogResId <= 0) {
            themeUtil = new Rom25ThemeUtil(context);
            LogUtil.info("VivoThemeUtil", "new ThemeUtilForRom25()");
          } else {
            VivoStyleUtil.markRom251();
            themeUtil = new Rom251ThemeUtil(context);
            LogUtil.info("VivoThemeUtil", "2.5 resource not found, new ThemeUtilForRom251()");
          }
        }
      }
    }
    return themeUtil;
  }

}
