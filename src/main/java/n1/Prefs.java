package n1;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * The tracker's stored preferences, read through the context the tracker was started with.
 */
public class Prefs {

    private Prefs() {
    }

    static SharedPreferences get(String name) {
        return TrackerConfigImpl.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The database passphrase key, encrypted under the Keystore key, and the IV of that
     * encryption; both Base64, "" when unset.
     */
    public static class SqlCipherPrefs {
        private static final String NAME = "vcode_sqlcipher";
        private static final String KEY_ENCRYPTED_KEY = "encrypted_key";
        private static final String KEY_IV = "iv";

        private SqlCipherPrefs() {
        }

        public static String getEncryptedKey() {
            return get(NAME).getString(KEY_ENCRYPTED_KEY, "");
        }

        public static String getIv() {
            return get(NAME).getString(KEY_IV, "");
        }

        public static void setEncryptedKey(String encryptedKey) {
            get(NAME).edit().putString(KEY_ENCRYPTED_KEY, encryptedKey).commit();
        }

        public static void setIv(String iv) {
            get(NAME).edit().putString(KEY_IV, iv).commit();
        }
    }
}
