package com.vivo.upgradelibrary.vivostyledialog.util.theme;

import android.content.Context;

/**
 * Theme for phones without a ROM style, or when the free-style dialog is configured.
 *
 */
public class FreeStyleThemeUtil extends ThemeUtil {

  public FreeStyleThemeUtil(Context context) {
  }
}
