/*
 * An empty ThemeUtil subclass; its constructor takes a Context and keeps nothing.
 */
package com.vivo.upgradelibrary.vivostyledialog.util.theme;

import android.content.Context;

/**
 * Theme for ROM 2.5.
 *
 */
public class Rom25ThemeUtil extends ThemeUtil {

  public Rom25ThemeUtil(Context context) {
  }
}
