/*
 * Keeps the tracker's module state between runs as strings in one private SharedPreferences file,
 * reached through a single eagerly built instance. Each getter and setter pair owns one key, and
 * every call goes through prefs, so all of them read and write the same file. A value that was
 * never saved reads back as null, or as 0 for the fetch time. Writes use apply(), which updates
 * the in-memory copy at once and writes to disk in the background, so a read right after a save in
 * the same process already sees the new value.
 */
package sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module ids the tracker keeps between runs: groups, pending fid/nid/kid lists, installed
 * modules (all JSON), the time of the last module fetch and the software version.
 */
public class SpStore {
    /**
     * The one file name shared by every key below; changing it leaves earlier saved values behind
     * in the old file.
     */
    private static final String PREFS_NAME = "vcode_module_ids";
    private static final SpStore INSTANCE = new SpStore();

    private SpStore() {
    }

    public static SpStore getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call rather than cached, so any Context of the app works; the platform
     * returns the same preferences object for the same name within a process.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a key that was never written, so callers must handle a first run.
     */
    private static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * Passing a null value removes the key, so the next get returns null again.
     */
    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public String getGroupJson(Context context) {
        return get(context, "groups");
    }

    public void saveGroupJson(Context context, String json) {
        put(context, "groups", json);
    }

    public String getFidJson(Context context) {
        return get(context, "fids");
    }

    public void saveFidJson(Context context, String json) {
        put(context, "fids", json);
    }

    public String getNidJson(Context context) {
        return get(context, "nids");
    }

    public void saveNidJson(Context context, String json) {
        put(context, "nids", json);
    }

    public String getKidJson(Context context) {
        return get(context, "kids");
    }

    public void saveKidJson(Context context, String json) {
        put(context, "kids", json);
    }

    public String getModuleJson(Context context) {
        return get(context, "modules");
    }

    public void saveModuleJson(Context context, String json) {
        put(context, "modules", json);
    }

    /**
     * A fetch time of 0 means no module fetch has been saved yet.
     */
    public long getSpTime(Context context) {
        return prefs(context).getLong("sp_time", 0L);
    }

    public void saveSpTime(Context context, long time) {
        prefs(context).edit().putLong("sp_time", time).apply();
    }

    public String getSoftwareVersion(Context context) {
        return get(context, "software_version");
    }

    public void saveSoftwareVersion(Context context, String version) {
        put(context, "software_version", version);
    }
}
