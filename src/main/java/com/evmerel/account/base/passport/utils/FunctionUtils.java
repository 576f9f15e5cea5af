/*
 * Static helpers with no shared state: they turn a parameter map into sorted key=value strings,
 * read night mode from the library context's configuration, compare the ROM version and make an
 * activity window transparent.
 */
package com.evmerel.account.base.passport.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.evmerel.account.base.utils.AccountBaseLib;
import com.vivo.upgradelibrary.vivostyledialog.util.VivoStyleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FunctionUtils {

    /**
     * @return "key=value" items sorted by key (null values as ""), the form the signature is
     * computed over
     */
    public static List<String> getParamsList(HashMap<String, String> params) {
        List<String> list = new ArrayList<>();
        // Copying into a TreeMap sorts the keys in String order, so the list does not depend on
        // HashMap iteration order; e.g. {b=2, a=null} gives ["a=", "b=2"].
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            list.add(entry.getKey() + "=" + (entry.getValue() == null ? "" : entry.getValue()));
        }
        return list;
    }

    public static boolean isNightMode() {
        // AccountBaseLib.init must have run first; otherwise getContext returns null and this line
        // throws.
        int uiMode = AccountBaseLib.getContext().getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * @return whether the ROM version (VivoStyleUtil's, e.g. "rom_4.0") is 4 or newer
     */
    public static boolean isAboveRom4() {
        return VivoStyleUtil.getSystemVersion() >= 4f;
    }

    public static void setPopupBackgroundTransparent(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
