/*
 * An empty ThemeUtil subclass; its constructor takes a Context and keeps nothing.
 */
package com.vivo.upgradelibrary.vivostyledialog.util.theme;

import android.content.Context;

/**
 * Theme for ROM 2.5.1.
 *
 */
public class Rom251ThemeUtil extends ThemeUtil {

  public Rom251ThemeUtil(Context context) {
  }
}
