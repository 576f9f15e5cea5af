package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * Writes values into the tracker's preferences file of the given name; save() commits them.
 */
public class PreferenceEditor {
    private final SharedPreferences.Editor editor;

    public PreferenceEditor(String prefsName) {
        editor = TrackerConfigImpl.getInstance().getContext()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
    }

    public PreferenceEditor putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public void save() {
        editor.commit();
    }
}
