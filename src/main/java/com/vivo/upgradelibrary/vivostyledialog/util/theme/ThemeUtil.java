package com.vivo.upgradelibrary.vivostyledialog.util.theme;

/**
 * Theme of the upgrade dialogs for one kind of ROM; ThemeUtilProvider picks the subclass.
 *
 */
public abstract class ThemeUtil {
}
