/*
 * JUnit rule that gives each test its own temporary folder and a tracker returned to a cold start.
 * before() creates the folder and runs reset() before it sets app, so a test's @Before already
 * sees the reset state. reset() and after() both wait for BaseRequest's queued work before they
 * stop the server, and reset() then empties static fields by reflection and removes the database
 * key. serve() writes a data file into the folder, starts a local server on it and publishes its
 * URL through BaseRequest.SERVER_PROPERTY.
 */
package com.vivo.vcodeimpl;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcodeimpl.config.ModuleConfigStore;
import com.vivo.vcodeimpl.core.ModuleIdManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import cache.ModuleConfigCache;
import configserver.TrackerConfigServer;
import d1.BaseRequest;
import db.cipher.SqlCipherUtils;
import keystore.AndroidKeyStoreProvider;

/**
 * Test setup: the tracker's static state cleared (Robolectric keeps it between tests), the
 * Keystore stand-in installed without the database key, no server set, and on demand the config-server stand-in on 127.0.0.1 serving a data file.
 */
public class TrackerSetup extends TemporaryFolder {
    public Application app;
    /**
     * Null while no server runs; serve() replaces it and stopServer() clears it.
     */
    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Stops the server and clears the tracker's state, as in a new process that lost its Keystore key. */
    public void reset() throws Exception {
        // Waiting first keeps a request still in the queue from writing into the state cleared
        // below.
        awaitRequests();
        stopServer();
        clear(TrackerConfig.class, null);
        clear(ModuleIdManager.class, null);
        clear(ModuleConfigCache.class, null);
        // The singleton is fetched before its class's fields are walked, so its own collections
        // and atomics are emptied as well as the statics.
        clear(ModuleConfigStore.class, ModuleConfigStore.getInstance());
        clear(SqlCipherUtils.class, null);
        AndroidKeyStoreProvider.install();
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // A KeyStore has to be loaded before deleteEntry may be called on it.
        keyStore.load(null);
        keyStore.deleteEntry("sqlCipher-" + RuntimeEnvironment.getApplication().getPackageName().toUpperCase());
        System.clearProperty(BaseRequest.SERVER_PROPERTY);
    }

    @Override
    protected void after() {
        try {
            awaitRequests();
        } catch (Exception e) {
            // after() cannot throw checked exceptions, so a timeout or a failed wait fails the
            // test as an AssertionError.
            throw new AssertionError(e);
        }
        stopServer();
        System.clearProperty(BaseRequest.SERVER_PROPERTY);
        // The folder and its data file are deleted only after the server that reads them has
        // stopped.
        super.after();
    }

    /** Waits until the requests sent so far have ended (they run in turn on BaseRequest's thread). */
    public static void awaitRequests() throws Exception {
        // The empty task submitted below ends only after every task queued ahead of it, and get()
        // throws a TimeoutException if that takes more than 20 seconds.
        Field worker = BaseRequest.class.getDeclaredField("WORKER");
        worker.setAccessible(true);
        ((ExecutorService) worker.get(null)).submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    /** Serves the JSON (the stand-in's data file) and points the tracker at it. */
    public void serve(String json) throws Exception {
        stopServer();
        File dataFile = new File(getRoot(), "server.json");
        Files.write(dataFile.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port; the real one is read back from the server's
        // address.
        server = TrackerConfigServer.start(dataFile.toPath(), 0);
        System.setProperty(BaseRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Containers and atomics are emptied in place, which also works on final fields. Any other
     * field is set only when it is static and non-final: int to 0, long to 0L, anything else to
     * null. Other instance fields keep their values.
     */
    private static void clear(Class<?> cls, Object instance) throws Exception {
        for (Field field : cls.getDeclaredFields()) {
            boolean isStatic = Modifier.isStatic(field.getModifiers());
            if (!isStatic && instance == null) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(isStatic ? null : instance);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof AtomicInteger) {
                ((AtomicInteger) value).set(0);
            } else if (value instanceof AtomicBoolean) {
                ((AtomicBoolean) value).set(false);
            } else if (isStatic && !Modifier.isFinal(field.getModifiers())) {
                Class<?> type = field.getType();
                field.set(null, type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null);
            }
        }
    }
}
