/*
 * Derives one database passphrase from an AES-256 key that is kept in the Android keystore and
 * also stored, encrypted with itself, in preferences, then opens encrypted databases with it
 * through either WCDB or SQLCipher. init loads the SQLCipher native libraries and builds the key
 * once per process; getReadableDatabase and getWritableDatabase return null until init has run,
 * while openDatabase does not check that flag and relies on getKey building the key lazily.
 * cachedPassphrase is shared by every open path. Per-name error counters, shared by both
 * libraries' failure handlers, delete a database file once that name has failed three times.
 */
package db.cipher;

import android.content.Context;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.support.Log;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.sqlcipher.interf.ICipherDbHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import net.sqlcipher.database.SQLiteOpenHelper;

import v4.PathUtil;

public class SqlCipherUtils {
    private static final String TAG = RuleUtil.genTag(SqlCipherUtils.class);
    /**
     * Never reset: after three failed tries initKey is not run again in this process.
     */
    private static final AtomicInteger loadAttempts = new AtomicInteger(0); // 初始化秘钥的重试次数
    /**
     * Each counter is shared by deleteCorruptFile and onUnexpectedDbError and is never reset, so
     * once it reaches 3, every later failure for that name deletes the file again.
     */
    private static final AtomicInteger singleEventErrors = new AtomicInteger(); // 单事件数据库错误次数
    private static final AtomicInteger traceEventErrors = new AtomicInteger(); // Trace 事件数据库错误次数
    private static final AtomicInteger fileEventErrors = new AtomicInteger(); // 文件事件数据库错误次数
    /**
     * Set at the very start of init, before loadLibs and initKey run, so it reads true even if
     * either of them fails.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Null until initKey finishes; while it stays null, every getKey call runs initKey again,
     * which returns at once after the retry limit.
     */
    private static String cachedPassphrase = null;

    private SqlCipherUtils() {

    }

    /**
     * Opens through WCDB with 1024-byte pages in SQLCipher version 3 format. Returns null when
     * context is null, when no key can be derived, or when the open throws. The passphrase is
     * Base64 text, so encoding its bytes with the default charset gives ASCII.
     */
    public static SQLiteDatabase openDatabase(Context context, File file, String dbName) {
        if (context == null) {
            return null;
        }
        String passphrase = getKey(context);
        if (passphrase == null) {
            return null;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(file, passphrase.getBytes(),
                    new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3),
                    null,
                    null);
            // Reached only after a successful open.
            if (!TestUtil.isInnerTestMode()) {
                Log.setLogger(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " get database error", e);
            // A failed open counts toward deletion only for the three known names; dbName must not
            // be null, because a switch on a null String throws.
            deleteCorruptFile(file, dbName);
        }
        return db;
    }


    /**
     * Returns the parameters the cipher produced at init; for GCM encryption these carry the IV
     * the cipher generated. Returns null only when no cipher is given.
     */
    private static AlgorithmParameters getCipherParameters(
            Cipher cipher, String cipherAlgorithm)
            throws NoSuchAlgorithmException, InvalidParameterSpecException {
        if (cipher == null) {
            return null;
        }
        AlgorithmParameters para = cipher.getParameters();
        if ("AES/GCM/NoPadding".equalsIgnoreCase(cipherAlgorithm)) {
            String algorithmName = para.getAlgorithm();
            if ("GCM".equalsIgnoreCase(algorithmName)) {
            }
        }
        return para;
    }

    /**
     * The helper must also be a SQLCipher SQLiteOpenHelper. The cast is inside the try, so a
     * ClassCastException is handled like any other unexpected error.
     */
    public static net.sqlcipher.database.SQLiteDatabase getReadableDatabase(Context context, ICipherDbHelper sqLiteOpenHelper) {
        // 没有初始化，不调后续开启方法
        if (!initialized.get()) {
            return null;
        }
        String passphrase = getKey(context);
        if (passphrase == null) {
            return null;
        }
        net.sqlcipher.database.SQLiteDatabase db = null;
        try {
            db = ((SQLiteOpenHelper) sqLiteOpenHelper).getReadableDatabase(passphrase);
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "getReadableDatabase error  ", e);
        } catch (Exception e) {
            LogUtil.e(TAG, "getReadableDatabase Unexpected error  ", e);
            // 出错次数达到上限时删除数据库
            onUnexpectedDbError(sqLiteOpenHelper);
        }
        return db;
    }

    /**
     * Deletes only the direct children of the cache directory. A subdirectory that still has
     * content is not removed, and failed deletes are ignored.
     */
    private static void deleteCacheFiles() {
        String path = PathUtil.getCacheDirPath();
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File f : listFiles) {
            f.delete();
        }
    }

    /**
     * Removes both the default-named files and the per-process names returned by
     * SystemUtil.getProcessDBName. It is called when the keystore key and the stored ciphertext
     * disagree, because data encrypted with the old passphrase can no longer be opened.
     */
    private static void deleteDatabases(Context context) {
        LogUtil.i(TAG, "sqlCipher key not match delete db");
        File traceDb = context.getDatabasePath("VCodeTraceEvent.db");
        File singleDb = context.getDatabasePath("VCodeSingleEvent.db");
        File fileDb = context.getDatabasePath("VCodeFileEvent.db");
        try {
            singleDb.delete();
            traceDb.delete();
            fileDb.delete();
        } catch (Exception e) {
            LogUtil.i(TAG, "delete db error" + e);
        }

        File processSingleDb = context.getDatabasePath(SystemUtil.getProcessDBName(context, "VCodeSingleEvent.db"));
        File processTraceDb = context.getDatabasePath(SystemUtil.getProcessDBName(context, "VCodeTraceEvent.db"));
        File processFileDb = context.getDatabasePath(SystemUtil.getProcessDBName(context, "VCodeFileEvent.db"));
        try {
            processSingleDb.delete();
            processTraceDb.delete();
            processFileDb.delete();
        } catch (Exception e) {
            // 防止删除数据库文件的操作中Crash
            LogUtil.i(TAG, "delete db error" + e);
        }
    }

    /**
     * Counts unexpected failures by helper name, for example for VCodeSingleEvent.db: the 1st and
     * 2nd failures only increment, and the 3rd and every later one call deleteDatabase. Other
     * names are not counted. getDBName must not return null, because a switch on a null String
     * throws.
     */
    private static void onUnexpectedDbError(ICipherDbHelper sqLiteOpenHelper) {
        final int TRIGGER_RATE = 3;

        switch (sqLiteOpenHelper.getDBName()) {
            case "VCodeSingleEvent.db":
                if (singleEventErrors.incrementAndGet() >= TRIGGER_RATE) {
                    LogUtil.i(TAG, "getWritableDatabase Unexpected error count is max , delete db");
                    sqLiteOpenHelper.deleteDatabase();
                }
                break;
            case "VCodeTraceEvent.db":
                if (traceEventErrors.incrementAndGet() >= TRIGGER_RATE) {
                    LogUtil.i(TAG, "getWritableDatabase Unexpected error count is max , delete db");
                    sqLiteOpenHelper.deleteDatabase();
                }
                break;
            case "VCodeFileEvent.db":
                if (fileEventErrors.incrementAndGet() >= TRIGGER_RATE) {
                    LogUtil.i(TAG, "getWritableDatabase Unexpected error count is max , delete db");
                    sqLiteOpenHelper.deleteDatabase();
                }
                break;
            default:
        }
    }

    /**
     * Uses the same counters as onUnexpectedDbError, so two WCDB failures plus one SQLCipher
     * failure for the same name also reach the limit. The file is deleted only if it is non-null
     * and exists.
     */
    private static void deleteCorruptFile(File file, String dbName) {
        final int TRIGGER_RATE = 3;
        switch (dbName) {
            case "VCodeSingleEvent.db":
                if (singleEventErrors.incrementAndGet() >= TRIGGER_RATE) {
                    LogUtil.i(TAG, "getWritableDatabase Unexpected error count is max , delete db");
                    if (file != null) {
                        try {
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            // 防止删除数据库文件的操作中Crash
                        }
                    }
                }
                break;
            case "VCodeTraceEvent.db":
                if (traceEventErrors.incrementAndGet() >= TRIGGER_RATE) {
                    LogUtil.i(TAG, "getWritableDatabase Unexpected error count is max , delete db");
                    if (file != null) {
                        try {
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            // 防止删除数据库文件的操作中Crash
                        }
                    }
                }
                break;
            case "VCodeFileEvent.db":
                if (fileEventErrors.incrementAndGet() >= TRIGGER_RATE) {
                    LogUtil.i(TAG, "getWritableDatabase Unexpected error count is max , delete db");
                    if (file != null) {
                        try {
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            // 防止删除数据库文件的操作中Crash
                        }
                    }
                }
                break;
            default:
        }
    }

    /**
     * Same flow and preconditions as getReadableDatabase, but returns a writable handle.
     */
    public static net.sqlcipher.database.SQLiteDatabase getWritableDatabase(Context context, ICipherDbHelper sqLiteOpenHelper) {
        // 没有初始化，不调后续开启方法
        if (!initialized.get()) {
            return null;
        }
        String passphrase = getKey(context);
        if (passphrase == null) {
            return null;
        }
        net.sqlcipher.database.SQLiteDatabase db = null;
        try {
            db = ((SQLiteOpenHelper) sqLiteOpenHelper).getWritableDatabase(passphrase);
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "getWritableDatabase error  ", e);
        } catch (Exception e) {
            LogUtil.e(TAG, "getWritableDatabase Unexpected error  ", e);
            // 出错次数达到上限时删除数据库
            onUnexpectedDbError(sqLiteOpenHelper);
        }

        return db;
    }

    /**
     * Databases are deleted first and the cache directory is cleared second.
     */
    private static void resetDatabases(Context context) {
        // 删除数据库
        deleteDatabases(context);
        // 清空 cache
        deleteCacheFiles();
    }

    /**
     * Not synchronized itself. Concurrent callers that all see null run initKey one after another
     * under its lock, and a later run re-derives the same passphrase from the stored values.
     */
    private static String getKey(Context context) {
        if (cachedPassphrase == null) {
            initKey(context);
        }
        return cachedPassphrase;
    }

    /**
     * Runs its body once per process. A failure in loadLibs is not retried by later init calls,
     * and initKey runs whatever loadLibs returns.
     */
    public static synchronized void init(Context context) {
        if (!initialized.getAndSet(true)) {
            loadLibs(context);
            initKey(context);
            LogUtil.d(TAG, "SqlCipherUtils init");
        }
    }

    /**
     * Reentrant through its own catch block. In the first invocation, loadAttempts goes 0→1→2→3,
     * so there are three real tries, and the fourth call returns at the guard. The passphrase is
     * the Base64 text of the raw key, with newlines removed.
     */
    private static synchronized void initKey(Context context) {
        // 多次重试失败，就不再重试
        if (loadAttempts.get() >= 3) {
            return;
        }
        // The alias depends only on the package name, so every process of the app shares one
        // keystore entry.
        String alias = "sqlCipher-" + context.getPackageName().toUpperCase();
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey secret = (SecretKey) keyStore.getKey(alias, null);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            String encryptedKey = n1.Prefs.SqlCipherPrefs.getEncryptedKey();
            String ivEncodeStr = n1.Prefs.SqlCipherPrefs.getIv();
            // Key Store 中的秘钥与 sp 中的密文和 IV 不是同时存在时，走清空数据库逻辑并重新创建秘钥，否则去解密
            boolean useStoredKey = secret != null;
            // The stored key is used only when the keystore entry exists and both preference
            // values are non-empty. For example, if the preferences were cleared but the keystore
            // entry survived, the two sides disagree: the databases and the cache are wiped and a
            // new key is created, since the old passphrase can't be recovered.
            if (useStoredKey != (!TextUtils.isEmpty(encryptedKey) && !TextUtils.isEmpty(ivEncodeStr))) {
                resetDatabases(context);
                useStoredKey = false;
            }
            if (useStoredKey) {
                // 从Key Store取出秘钥，解码秘钥密文
                byte[] iv = Base64.decode(ivEncodeStr, Base64.DEFAULT);
                // The GCM tag is 128 bits long, and the IV comes from preferences.
                cipher.init(Cipher.DECRYPT_MODE, secret, new GCMParameterSpec(128, iv));
            } else {
                LogUtil.d(TAG, "create key");
                KeyGenerator keyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES);
                // A 256-bit key gives a 32-byte raw key, so the passphrase is 44 Base64
                // characters.
                keyGenerator.init(256);
                SecretKey secretKey = keyGenerator.generateKey();
                // Stores the generated key in the keystore under the alias, limited to GCM with no
                // padding, so later runs can find it and take the decrypt path.
                keyStore.setEntry(alias, new KeyStore.SecretKeyEntry(secretKey), new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
                // Encrypts with the in-memory key and no IV supplied, so the cipher generates one,
                // which getCipherParameters exposes.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                AlgorithmParameters cipherParameters = getCipherParameters(cipher, "AES/GCM/NoPadding");
                if (cipherParameters == null) {
                    return;
                }
                GCMParameterSpec parameterSpec = cipherParameters.getParameterSpec(GCMParameterSpec.class);
                byte[] iv = parameterSpec.getIV();
                //将二进制数据编码为Base64编码的字符串，第二个参数为侯选的几个mode之一
                ivEncodeStr = Base64.encodeToString(iv, Base64.DEFAULT);
                // The key encrypts its own raw bytes; the Base64 ciphertext and IV are what the
                // decrypt path reads on later runs.
                encryptedKey = Base64.encodeToString(cipher.doFinal(secretKey.getEncoded()), Base64.DEFAULT);

                // 首次创建秘钥时，需要存入存储中
                n1.Prefs.SqlCipherPrefs.setEncryptedKey(encryptedKey);
                n1.Prefs.SqlCipherPrefs.setIv(ivEncodeStr);
                // Re-initialises the cipher to decrypt with the same IV, so the common code below
                // decrypts the value just stored, and both paths produce the passphrase the same
                // way.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, cipher.getParameters());

            }
            byte[] encryptedBytes = Base64.decode(encryptedKey, Base64.DEFAULT);
            byte[] rawKey = cipher.doFinal(encryptedBytes);
            // Base64.DEFAULT appends a trailing newline, for example 32 bytes give 44 characters
            // plus "\n", which is why newlines are stripped below.
            byte[] encodedKey = Base64.encode(rawKey, Base64.DEFAULT);
            String passphrase = new String(encodedKey, StandardCharsets.UTF_8);

            if (passphrase != null) {
                passphrase = passphrase.replaceAll("\n", "");
            }
            if (passphrase != null) {
                passphrase = passphrase.trim();
            }
            // Published only once stripped, since getKey reads it without the lock.
            cachedPassphrase = passphrase;
        } catch (Exception e) {
            // The preferences are cleared, so if the keystore entry still exists, the retry sees a
            // mismatch, wipes the databases and creates a new key.
            LogUtil.e(TAG, "initKey error ", e);
            // 清除脏数据
            n1.Prefs.SqlCipherPrefs.setIv("");
            n1.Prefs.SqlCipherPrefs.setEncryptedKey("");
            if (loadAttempts.get() < 3) {
                loadAttempts.getAndIncrement();
                initKey(context);
            }
        }
    }

    /**
     * Only UnsatisfiedLinkError is caught. A message containing "already opened by ClassLoader"
     * counts as success, and any other link error returns false.
     */
    private static boolean loadLibs(Context context) {
        LogUtil.i(TAG, "load sqlCipher so ");
        try {
            net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
        } catch (UnsatisfiedLinkError e) {
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("already opened by ClassLoader")) {
                LogUtil.i(TAG, "load sqlCipher so already loaded", e);
                // 已经加载不需要重试的，属于极端状况，正常情况都能成功
                return true;
            }
            LogUtil.e(TAG, "load sqlCipher so error", e);

            return false;
        }
        return true;
    }
}
