package com.vivo.upgradelibrary.moduleui.common.config;

/**
 * UI settings of the upgrade module, set by the host app.
 *
 */
public final class ModuleUiConfig {

  /**
   * When not empty, the free-style dialog is used whatever the ROM.
   */
  public static String freeStyleConfig;
}
