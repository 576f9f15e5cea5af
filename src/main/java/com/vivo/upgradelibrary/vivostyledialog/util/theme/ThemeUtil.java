package com.vivo.upgradelibrary.vivostyledialog.util.theme;

import android.content.Context;

/**
 * Theme of the upgrade dialogs for one kind of ROM; ThemeUtilProvider picks the subclass.
 *
 */
public abstract class ThemeUtil {

  protected final Context context;

  protected ThemeUtil(Context context) {
    this.context = context;
  }
}
