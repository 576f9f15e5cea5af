/*
 * Robolectric tests of the module config flow, each starting from TrackerSetup's reset state and a
 * local server that holds one config for SELF_ID, with open_cart and pay_done both at postType
 * "1". A test drives the tracker through the plug-in's initVcode call, TrackerConfig.init or
 * ModuleConfigStore.fetchConfig, and waits on BaseRequest's queue. It then reads the results from
 * ModuleConfigManager, ModuleConfigStore, SharedPreferences and files. Broadcasts arrive only when
 * the main looper is idled, so each sendBroadcast is followed by an idle before the assertions.
 */
package com.vivo.vcodeimpl.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vivo.vcode.TrackerConfig;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodeimpl.TrackerSetup;
import com.vivo.vcodeimpl.core.ModuleIdManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import tracker.bridge.VCodePlugin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ModuleConfigTest {
    private static final String SELF_ID = "F10001"; // the manifest's meta-data
    @Rule public TrackerSetup tracker = new TrackerSetup();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = tracker.app;
        tracker.serve(serverData("{\"eventId\":\"open_cart\",\"postType\":\"1\"},{\"eventId\":\"pay_done\",\"postType\":\"1\"}"));
    }

    /**
     * Wraps the events in the server file's layout, with no module ids and one config under
     * SELF_ID; for example serverData("{\"eventId\":\"share\"}") gives
     * {"modules":{},"configs":{"F10001":[{"moduleId":"F10001","pkgName":"org.shop.app","events":[{"eventId":"share"}]}]}}.
     */
    private static String serverData(String events) {
        return "{\"modules\":{},\"configs\":{\"" + SELF_ID + "\":[{\"moduleId\":\"" + SELF_ID
                + "\",\"pkgName\":\"org.shop.app\",\"events\":[" + events + "]}]}}";
    }

    @Test
    public void startFetchesTheOwnConfigAndPermitsItsEvents() throws Exception {
        BinaryMessenger messenger = new BinaryMessenger(); // the engine's, started as in VCodePluginTest
        new VCodePlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, messenger));
        for (int i = 0; i < 2; i++) { // a restarted Dart side calls it again; the tracker starts once
            // The replies are ignored; the outcome is checked through the tracker's state.
            messenger.send("vcode_plugin", new MethodCall("initVcode", Collections.singletonMap("androidId", "a1b2")),
                    new MethodChannel.Result() {
                        @Override public void success(Object result) { }
                        @Override public void error(String code, String message, Object details) { }
                        @Override public void notImplemented() { }
                    });
            // Waiting inside the loop lets the first start's requests finish before the second
            // call arrives.
            TrackerSetup.awaitRequests();
        }
        // This is checked after both calls, so the repeated initVcode must leave the uninstall
        // list at this size.
        assertEquals(3, ModuleIdManager.getUninstallIds().size());

        ModuleConfigManager manager = new ModuleConfigManager();
        // The event ids are compared as sets, so their order does not matter; the app list is
        // compared in order.
        assertEquals(new HashSet<>(Arrays.asList("open_cart", "pay_done")),
                new HashSet<>(manager.getPermittedEventIds(SELF_ID)));
        assertEquals(Arrays.asList("org.shop.app"), manager.getPermittedApps());
        // True for the fetched id and for a malformed one, false for a well-formed id that has no
        // config on the server.
        assertTrue(manager.hasUpdatedConfigOrIllegal(SELF_ID));
        assertTrue(manager.hasUpdatedConfigOrIllegal("bad id!"));
        assertFalse(manager.hasUpdatedConfigOrIllegal("F10002"));
    }

    @Test
    public void immediateBroadcastsClearPostTypeAndCopyQualityFiles() throws Exception {
        ShadowSystemProperties.override("com.vivo.vcode.imme", "yes");
        TrackerConfig.init(app, false, null);
        TrackerSetup.awaitRequests();
        int receivers = 0; // only this app may send them
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().getAction(0).startsWith("com.vivo.vcode.")) {
                // Masking keeps the check true whatever other flag bits are set.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapper.flags & Context.RECEIVER_NOT_EXPORTED);
                receivers++;
            }
        }
        assertEquals(3, receivers);
        // broadcasts without extras name no module and change nothing
        app.sendBroadcast(new Intent("com.vivo.vcode.imme_config"));
        app.sendBroadcast(new Intent("com.vivo.vcode.time"));
        // Robolectric queues the broadcasts on the main looper; idling delivers both before
        // postType is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ModuleConfigStore.getInstance().getModuleConfig(SELF_ID).getEventConfig("open_cart").getPostType());

        // With the mid extra naming SELF_ID, every event of that module ends at postType "0".
        app.sendBroadcast(new Intent("com.vivo.vcode.imme_config").putExtra("mid", SELF_ID));
        shadowOf(Looper.getMainLooper()).idle();
        for (ModuleConfig.EventConfig event : ModuleConfigStore.getInstance().getModuleConfig(SELF_ID).getEventConfigs()) {
            assertEquals("0", event.getPostType());
        }

        // Each file written under files/temp should come out in files/vcode and in a
        // SharedPreferences file of the same name, under the key quality or discard.
        File temp = new File(app.getFilesDir(), "temp");
        FileUtil.writeFile(new File(temp, "quality_77"), "q77");
        FileUtil.writeFile(new File(temp, "discard_77"), "d77");
        // A name with an extra part before the number is left behind, as the last assertion
        // checks.
        FileUtil.writeFile(new File(temp, "quality_F9_78"), "other process");
        app.sendBroadcast(new Intent("com.vivo.vcode.copy.quality"));
        shadowOf(Looper.getMainLooper()).idle();
        File vcode = new File(app.getFilesDir(), "vcode");
        assertEquals("q77", FileUtil.readFile(new File(vcode, "quality_77")));
        assertEquals("d77", FileUtil.readFile(new File(vcode, "discard_77")));
        assertEquals("q77", app.getSharedPreferences("quality_77", 0).getString("quality", null));
        assertEquals("d77", app.getSharedPreferences("discard_77", 0).getString("discard", null));
        assertFalse(new File(vcode, "quality_F9_78").exists());
    }

    @Test
    public void newEventListReplacesTheOldOne() {
        ModuleConfig config = new ModuleConfig(SELF_ID);
        config.setEventConfigs(Arrays.asList(new ModuleConfig.EventConfig("open_cart"), new ModuleConfig.EventConfig("pay_done")));
        config.setEventConfigs(Collections.singletonList(new ModuleConfig.EventConfig("pay_done")));
        // getEventConfig answers null for an event that was only in the earlier list.
        assertNull(config.getEventConfig("open_cart"));
        assertEquals(1, config.getEventConfigs().size());
    }

    @Test
    public void configIsFetchedAgainOnlyAfterRetryWaitOrWhenStale() throws Exception {
        ShadowSystemProperties.override("com.vivo.vcode.imme", "yes");
        String events = "{\"eventId\":\"open_cart\"},{\"eventId\":\"pay_done\"}";
        // reset() drops the server started in setUp and clears SERVER_PROPERTY, so this init runs
        // with no server and is expected to record status 5.
        tracker.reset();
        TrackerConfig.init(app, false, null);
        TrackerSetup.awaitRequests();
        assertEquals(5, app.getSharedPreferences("vcode_config_status", 0).getInt(SELF_ID, -1));
        tracker.serve(serverData(events));
        ModuleConfigStore store = ModuleConfigStore.getInstance();
        // A fetch right after that failure still stores no config, even though a server is now
        // present.
        store.fetchConfig(ModuleIdManager.getSelfModuleInfo());
        TrackerSetup.awaitRequests();
        assertNull(store.getModuleConfig(SELF_ID));

        tracker.reset();
        tracker.serve(serverData(events));
        TrackerConfig.init(app, false, null);
        TrackerSetup.awaitRequests();
        tracker.serve(serverData(events + ",{\"eventId\":\"share\"}"));
        // The server now lists three events, but a fetch of the config just stored keeps the two
        // it already has.
        store.fetchConfig(ModuleIdManager.getSelfModuleInfo());
        TrackerSetup.awaitRequests();
        assertEquals(2, store.getModuleConfig(SELF_ID).getEventConfigs().size());

        // The time broadcast naming SELF_ID lets the next fetch reach the server, which adds share
        // as the third event.
        app.sendBroadcast(new Intent("com.vivo.vcode.time").putExtra("mid", SELF_ID));
        shadowOf(Looper.getMainLooper()).idle();
        store.fetchConfig(ModuleIdManager.getSelfModuleInfo());
        TrackerSetup.awaitRequests();
        assertEquals(3, store.getModuleConfig(SELF_ID).getEventConfigs().size());
    }
}
