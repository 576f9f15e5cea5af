package com.vivo.upgradelibrary.vivostyledialog.util.theme;

import android.content.Context;

/**
 * Theme for ROM 3.0 and above.
 *
 */
public class Rom30ThemeUtil extends ThemeUtil {

  public Rom30ThemeUtil(Context context) {
  }
}
