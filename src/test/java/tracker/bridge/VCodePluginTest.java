/*
 * Drives the plugin's "vcode_plugin" channel through a BinaryMessenger as the engine would, then
 * checks what reached disk. Event rows are read back from the SQLCipher files with the passphrase
 * rebuilt from the Keystore key and the prefs, and the tests cover files that fail to open and a
 * Keystore key that is lost or can't be reached. Before each test, setUp loads the AndroidKeyStore
 * and attaches a fresh plugin to the messenger. Most tests call initVcode before sending events.
 * Two tests reset the TrackerSetup rule and call setUp again by hand to act as a new process.
 */
package tracker.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.util.Base64;

import com.vivo.vcodeimpl.TrackerSetup;

import java.io.File;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import db.cipher.SqlCipherUtils;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import keystore.AndroidKeyStoreProvider;
import n1.Prefs;
import standin.CipherJdbc;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "vcode_plugin" channel driven as the engine drives it, down to the encrypted event files. */
@RunWith(RobolectricTestRunner.class)
public class VCodePluginTest {
    /**
     * Reset inside two tests to act as a new process; what reset clears is decided by
     * TrackerSetup.
     */
    @Rule public TrackerSetup tracker = new TrackerSetup();
    private final Application app = RuntimeEnvironment.getApplication();
    private final BinaryMessenger messenger = new BinaryMessenger();
    /**
     * The Keystore alias of the database key: the package name upper-cased after a fixed prefix,
     * which passphrase and the key-loss tests look up.
     */
    private final String alias = "sqlCipher-" + app.getPackageName().toUpperCase();
    private KeyStore keyStore;

    @Before
    public void setUp() throws Exception {
        // KeyStore methods throw until load is called, and the AndroidKeyStore type takes null as
        // its load parameter.
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // A new plugin each time registers its handler on this messenger; the binding passes the
        // application as the context.
        new VCodePlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, messenger));
    }

    private String send(String method, Map<String, Object> args) {
        // A reply becomes the result's text, "error <code>" or "notImplemented"; no reply at all
        // gives an empty string.
        List<String> replies = new ArrayList<>();
        messenger.send("vcode_plugin", new MethodCall(method, args), new MethodChannel.Result() {
            @Override public void success(Object result) { replies.add(String.valueOf(result)); }
            @Override public void error(String code, String message, Object details) { replies.add("error " + code); }
            @Override public void notImplemented() { replies.add("notImplemented"); }
        });
        return String.join(",", replies); // the engine takes one reply per call
    }

    /**
     * Arguments alternate key and value, so args("k", "v") gives {k=v}; a null value is kept as
     * null, as in args("eventId", null), and an odd count throws on the last key.
     */
    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private void initVcode() {
        assertEquals("1", send("initVcode", args("androidId", "a1b2")));
    }

    private void singleEvent(String eventId) {
        // A fixed module, time 1700000000000 and duration 15, so the stored rows can be compared
        // exactly.
        assertEquals("1", send("onSingleEvent", args("moduleId", "M1", "eventId", eventId,
                "currentTime", 1700000000000L, "duration", 15, "params", new HashMap<>(args("k", "v")))));
    }

    /** The passphrase as the device derives it: the prefs' key decrypted under the Keystore key. */
    private String passphrase() throws Exception {
        // GCM with a 128-bit tag, using the IV stored as base64 in the prefs. The decrypted key
        // bytes are re-encoded as base64 without line breaks, and that string is the passphrase.
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, (SecretKey) keyStore.getKey(alias, null),
                new GCMParameterSpec(128, Base64.decode(Prefs.SqlCipherPrefs.getIv(), Base64.DEFAULT)));
        return Base64.encodeToString(cipher.doFinal(Base64.decode(Prefs.SqlCipherPrefs.getEncryptedKey(),
                Base64.DEFAULT)), Base64.NO_WRAP);
    }

    private String rows(String dbName) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Opens the file with the rebuilt passphrase and a page size of 1024; a wrong passphrase
        // makes the open or the query fail.
        try (Connection c = CipherJdbc.open(app.getDatabasePath(dbName), passphrase(), 1024);
             ResultSet rs = c.createStatement().executeQuery("SELECT module_id, event_id, event_time, duration,"
                     + " params, pierce_params FROM event ORDER BY _id")) {
            while (rs.next()) {
                // Each row becomes six fields joined by | with a newline after the last; a SQL
                // NULL is appended as the text "null".
                for (int i = 1; i <= 6; i++) {
                    sb.append(rs.getString(i)).append(i < 6 ? "|" : "\n");
                }
            }
        }
        return sb.toString();
    }

    @Test
    public void getPlatformVersionAnswersTheRelease() {
        // Null arguments are accepted for a call that reads none.
        assertEquals("Android " + Build.VERSION.RELEASE, send("getPlatformVersion", null));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // flush is not handled by the plugin, so the result gets notImplemented rather than an
        // error.
        assertEquals("notImplemented", send("flush", null));
    }

    @Test
    public void eventsAreKeptInEncryptedFiles() throws Exception {
        initVcode();
        // No moduleId is sent here, and the first expected row shows F10001, so the plugin fills
        // in that module.
        assertEquals("1", send("onSingleEvent", args("eventId", "E1", "currentTime", 1700000000000L,
                "duration", 30, "params", new HashMap<>(args("a", "1")))));
        singleEvent("E2");
        // Trace events carry no currentTime, so their stored time is taken during the call; before
        // gives it a lower bound.
        long before = System.currentTimeMillis();
        assertEquals("1", send("onTraceEvent", args("moduleId", "M2", "eventId", "T1",
                "params", new HashMap<>(args("p", "x")), "preParams", new HashMap<>(args("from", "home")))));

        // params maps are stored as JSON objects and pierce_params stays null for single events;
        // rows come back in insert order by _id.
        assertEquals("F10001|E1|1700000000000|30|{\"a\":\"1\"}|null\n"
                + "M1|E2|1700000000000|15|{\"k\":\"v\"}|null\n", rows("VCodeSingleEvent.db"));
        // Splitting on | leaves the row's trailing newline in the last field, hence the "\n" in
        // trace[5], where preParams is stored as pierce_params.
        String[] trace = rows("VCodeTraceEvent.db").split("\\|");
        assertEquals("M2", trace[0]);
        assertEquals("T1", trace[1]);
        assertTrue(Long.parseLong(trace[2]) >= before);
        assertEquals("null", trace[3]);
        assertEquals("{\"p\":\"x\"}", trace[4]);
        assertEquals("{\"from\":\"home\"}\n", trace[5]);
        // without the key the file is no database at all
        SQLException e = assertThrows(SQLException.class, () -> {
            // A plain sqlite-jdbc connection with no key cannot read the encrypted file and
            // reports "not a database".
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + app.getDatabasePath("VCodeSingleEvent.db"))) {
                c.createStatement().executeQuery("SELECT count(*) FROM event");
            }
        });
        assertTrue(e.getMessage(), e.getMessage().contains("not a database"));
    }

    @Test
    public void emptyEventIdKeepsNothingAndStillReplies() {
        initVcode();
        // An empty or null eventId still answers "1", but no row is written and neither database
        // file is created.
        singleEvent("");
        assertEquals("1", send("onTraceEvent", args("eventId", null)));
        assertFalse(app.getDatabasePath("VCodeSingleEvent.db").exists());
        assertFalse(app.getDatabasePath("VCodeTraceEvent.db").exists());
    }

    @Test
    public void openDatabaseOpensTheEncryptedFileThroughWcdb() {
        initVcode();
        singleEvent("E1");
        File file = app.getDatabasePath("VCodeSingleEvent.db");
        // The file the plugin wrote opens through SqlCipherUtils with the stored key and gives a
        // non-null handle.
        assertNotNull(SqlCipherUtils.openDatabase(app, file, "VCodeSingleEvent.db"));
    }

    @Test
    public void thirdFailedOpenDeletesTheCorruptFile() throws Exception {
        initVcode();
        File file = app.getDatabasePath("VCodeFileEvent.db");
        file.getParentFile().mkdirs();
        // 4096 zero bytes, which no key opens as a database.
        Files.write(file.toPath(), new byte[4096]);
        // The first two failed opens return null and leave the file; the third also deletes it.
        assertNull(SqlCipherUtils.openDatabase(app, file, "VCodeFileEvent.db"));
        assertNull(SqlCipherUtils.openDatabase(app, file, "VCodeFileEvent.db"));
        assertTrue(file.exists());
        assertNull(SqlCipherUtils.openDatabase(app, file, "VCodeFileEvent.db"));
        assertFalse(file.exists());
    }

    @Test
    public void thirdUnopenableEventFileIsDeletedAndTheNextEventStartsAFreshOne() throws Exception {
        initVcode();
        File file = app.getDatabasePath("VCodeTraceEvent.db");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[4096]);
        // Each trace event tries the corrupt file and still replies "1", and the third attempt
        // removes the file.
        for (int i = 0; i < 3; i++) {
            assertTrue(file.exists());
            assertEquals("1", send("onTraceEvent", args("eventId", "T" + i)));
        }
        assertFalse(file.exists());
        // With the file gone, T3 creates a new database, stored under the default module F10001.
        assertEquals("1", send("onTraceEvent", args("eventId", "T3")));
        assertTrue(rows("VCodeTraceEvent.db").startsWith("F10001|T3|"));
    }

    @Test
    public void lostKeystoreKeyResetsDatabasesAndMakesANewKey() throws Exception {
        initVcode();
        singleEvent("E1");
        // A file under files/temp that the key reset must remove along with the databases.
        File cached = new File(app.getFilesDir(), "temp/quality_1");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        String oldKey = Prefs.SqlCipherPrefs.getEncryptedKey();
        // a new process whose Keystore no longer holds the key the prefs were made with
        tracker.reset();
        // The new plugin and KeyStore instance make initVcode find the prefs without a matching
        // key: it deletes the old database and the temp file, creates a new key under the same
        // alias and stores a different encrypted key.
        setUp();
        initVcode();
        assertFalse(app.getDatabasePath("VCodeSingleEvent.db").exists());
        assertFalse(cached.exists());
        assertTrue(keyStore.containsAlias(alias));
        assertNotEquals(oldKey, Prefs.SqlCipherPrefs.getEncryptedKey());
        singleEvent("E2");
        // E2 lands in a fresh file readable with the new passphrase, and E1 is gone with the old
        // one.
        assertTrue(rows("VCodeSingleEvent.db").startsWith("M1|E2|"));
    }

    @Test
    public void keySetupThatFailedInThisProcessIsNotTriedAgainSoTheEventsStay() throws Exception {
        initVcode();
        singleEvent("E1");
        // The old passphrase and key are saved before the reset so the file can be read afterwards
        // and the key restored under its alias.
        String oldPassphrase = passphrase();
        Key key = keyStore.getKey(alias, null);
        // a new process that starts the tracker while the Keystore can't be reached
        tracker.reset();
        // Restoring the key keeps it unchanged, so only the missing provider makes the Keystore
        // unreachable during initVcode.
        keyStore.setKeyEntry(alias, key, null, null);
        Security.removeProvider("AndroidKeyStore");
        initVcode();
        // The provider is back before E2 is sent, but key setup already failed in this process and
        // is not attempted again.
        AndroidKeyStoreProvider.install();
        singleEvent("E2");
        // Only E1 is in the file under the old passphrase: the failed setup did not reset the
        // file, and E2 was not stored in it.
        try (Connection c = CipherJdbc.open(app.getDatabasePath("VCodeSingleEvent.db"), oldPassphrase, 1024);
             ResultSet rs = c.createStatement().executeQuery("SELECT event_id FROM event")) {
            assertTrue(rs.next());
            assertEquals("E1", rs.getString(1));
            assertFalse(rs.next());
        }
    }
}
