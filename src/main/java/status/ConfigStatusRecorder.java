package status;

import android.content.Context;

import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * Records the outcome of the last config or module fetch of each module: 0 success, 1 server
 * error, 2 bad request, 3 empty data, 5 not sent, 6 other failure, 7 not implemented. The status
 * is kept in its own preferences file, one int per module id.
 */
public class ConfigStatusRecorder {
    private static final String PREFS_NAME = "vcode_config_status";
    private static final ConfigStatusRecorder INSTANCE = new ConfigStatusRecorder();

    private ConfigStatusRecorder() {
    }

    public static ConfigStatusRecorder getInstance() {
        return INSTANCE;
    }

    public void recordStatus(String moduleId, int status) {
        if (moduleId == null) {
            return;
        }
        TrackerConfigImpl.getInstance().getContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt(moduleId, status).apply();
    }
}
