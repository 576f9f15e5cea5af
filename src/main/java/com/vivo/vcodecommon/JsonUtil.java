/*
 * Thin wrappers around one shared Gson that convert JSON text to and from module ids, string
 * lists, module lists and request config DTOs.
 */
package com.vivo.vcodecommon;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodeimpl.bean.CompatModulesId;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import java.util.List;

/**
 * JSON forms of the tracker's beans, by their field names.
 */
public class JsonUtil {
    /**
     * Every call reuses this one instance. Gson instances are thread-safe, so concurrent callers
     * can share it.
     */
    private static final Gson GSON = new Gson();

    public static CompatModulesId json2compatModulesId(String json) {
        return GSON.fromJson(json, CompatModulesId.class);
    }

    public static List<String> json2strArray(String json) {
        // The anonymous TypeToken subclass keeps the List element type, which erasure would
        // otherwise hide from Gson.
        return GSON.fromJson(json, new TypeToken<List<String>>() { }.getType());
    }

    public static String strList2json(List<String> list) {
        return GSON.toJson(list);
    }

    public static List<ModuleInfo> json2moduleArray(String json) {
        return GSON.fromJson(json, new TypeToken<List<ModuleInfo>>() { }.getType());
    }

    public static String moduleArray2json(List<ModuleInfo> list) {
        return GSON.toJson(list);
    }

    public static String requestConfigDto2json(RequestConfigDto dto) {
        return GSON.toJson(dto);
    }
}
