/*
 * Static helpers for account-server requests: they append encoded parameters to a URL, fill a map
 * with device parameters and make a copy of a map with encoded values. All encoding goes through
 * one UTF-8 URLEncoder wrapper.
 */
package com.evmerel.account.base.passport.utils;

import android.os.Build;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlHelpers {

    /**
     * Appends the parameters to the url as an encoded query; null values are left out.
     */
    public static String addParamsAndEncoded(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // Starts with '&' when the url already has a query, e.g. "a?x=1" plus {y=2} gives
        // "a?x=1&y=2". After the first appended pair the separator is always '&'.
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return sb.toString();
    }

    /**
     * Adds the device parameters every request to the account server carries.
     */
    public static void appendCommonParams(HashMap<String, String> params) {
        params.put("model", Build.MODEL);
        params.put("imei", PassportUtils.getImei());
        // Milliseconds since boot, sleep included, so the value differs on every call.
        params.put("elapsedtime", String.valueOf(SystemClock.elapsedRealtime()));
        params.put("av", String.valueOf(Build.VERSION.SDK_INT));
        params.put("an", Build.VERSION.RELEASE);
        params.put("locale", PassportUtils.getLanguage());
    }

    /**
     * @return a copy with every value encoded (null stays null)
     */
    public static HashMap<String, String> getEncodedParams(HashMap<String, String> params) {
        HashMap<String, String> encoded = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            encoded.put(entry.getKey(), entry.getValue() == null ? null : encode(entry.getValue()));
        }
        return encoded;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; it
            // turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
