/*
 * Robolectric tests of ModuleIdManager: fetching the module id lists, grouping ids, mapping ids to
 * types, and keeping the stored module list in step with package broadcasts. setUp initialises
 * TrackerConfigImpl. Each test serves its own data when it needs to, calls ModuleIdManager.init
 * and waits on BaseRequest's queue before it reads SpStore, the status preferences or the
 * manager's static methods.
 */
package com.vivo.vcodeimpl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerSetup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sp.SpStore;

@RunWith(RobolectricTestRunner.class)
public class ModuleIdManagerTest {
    private static final String SELF_ID = "F10001"; // the manifest's meta-data
    @Rule public TrackerSetup tracker = new TrackerSetup();
    private Application app;

    @Before
    public void setUp() {
        app = tracker.app;
        TrackerConfigImpl.getInstance().init(app, false);
    }

    @Test
    public void initFetchesPendingIdsAndGroupsThemByRunsOf20() throws Exception {
        List<String> fids = new ArrayList<>();
        // 45 ids, F7300, F7303 … F7432, so the last run of 20 holds only 5 of them.
        for (int i = 0; i < 45; i++) {
            fids.add("F" + (7300 + 3 * i));
        }
        tracker.serve("{\"modules\":{\"fids\":" + new Gson().toJson(fids)
                + ",\"nids\":[\"N88\"],\"kids\":[\"K5\",\"K6\"]}}");

        ModuleIdManager.init();
        TrackerSetup.awaitRequests();

        SpStore sp = SpStore.getInstance();
        // Each list is stored as JSON in the order the server sent it.
        assertEquals(fids, JsonUtil.json2strArray(sp.getFidJson(app)));
        assertEquals(Arrays.asList("N88"), JsonUtil.json2strArray(sp.getNidJson(app)));
        assertEquals(Arrays.asList("K5", "K6"), JsonUtil.json2strArray(sp.getKidJson(app)));
        // Ids are grouped by position in runs of 20, and a group is named by its first member:
        // index 25 gives 25 / 20 = 1, so fids.get(20), and index 44 gives fids.get(40). The 3 is
        // the type getModuleType gives an F id.
        assertEquals(fids.get(20), ModuleIdManager.resolveGroup(fids.get(25), 3));
        assertEquals(fids.get(40), ModuleIdManager.resolveGroup(fids.get(44), 3));
        // The last group holds indices 40 to 44; the first holds 0 to 19.
        assertEquals(new HashSet<>(fids.subList(40, 45)), new HashSet<>(ModuleIdManager.getGroupMembers(fids.get(41))));
        assertEquals(new HashSet<>(fids.subList(0, 20)), new HashSet<>(ModuleIdManager.getGroupMembers(fids.get(19))));
        assertEquals(SELF_ID, ModuleIdManager.getCurrentModuleId());
        assertEquals(Arrays.asList("F-old-1", "N-old-1", "K-old-1"), ModuleIdManager.getUninstallIds());
    }

    @Test
    public void failedFetchesRecordTheirStatusAndStoreNothing() throws Exception {
        // A reply with neither moduleStatus nor fids records 3; one with moduleStatus 500 records
        // 1 even though it carries fids. Neither stores a fid list.
        tracker.serve("{\"modules\":{}}");
        ModuleIdManager.init();
        TrackerSetup.awaitRequests();
        assertEquals(3, recordedStatus());
        assertNull(SpStore.getInstance().getFidJson(app));

        tracker.reset();
        tracker.serve("{\"moduleStatus\":500,\"modules\":{\"fids\":[\"F31\"]}}");
        ModuleIdManager.init();
        TrackerSetup.awaitRequests();
        assertEquals(1, recordedStatus());
        assertNull(SpStore.getInstance().getFidJson(app));
    }

    /**
     * -1 when nothing has been recorded for SELF_ID.
     */
    private int recordedStatus() {
        return app.getSharedPreferences("vcode_config_status", 0).getInt(SELF_ID, -1);
    }

    @Test
    public void moduleTypeComesFromLetterCompatAssetOrNumber() throws Exception {
        ModuleIdManager.init();
        TrackerSetup.awaitRequests();
        // Letter prefixes map A 4, F 3, N 2, K 1 and S 5; the two all-digit ids map to 2 and 4,
        // and the malformed id maps to 0, which typeToLetter names unknown.
        String[] ids = {"A71", "F72", "N73", "K74", "S75", "30002", "9021", "bad id!"};
        int[] types = {4, 3, 2, 1, 5, 2, 4, 0};
        String[] letters = {"A", "F", "N", "K", "S", "N", "A", "unknown"};
        for (int i = 0; i < ids.length; i++) {
            // The id is the assertion message, so a failure names the id that broke.
            assertEquals(ids[i], types[i], ModuleIdManager.getModuleType(ids[i]));
            assertEquals(letters[i], ModuleIdManager.typeToLetter(ModuleIdManager.getModuleType(ids[i])));
        }
    }

    @Test
    public void packageEventsUpdateTheStoredModuleList() throws Exception {
        shadowOf(app.getSystemService(ActivityManager.class)).setIsLowRamDevice(true);
        install("org.notes.app", "N20001");
        ModuleIdManager.init();
        TrackerSetup.awaitRequests();
        assertEquals(Arrays.asList("N20001"), storedModuleIds());

        install("org.maps.app", "K20002");
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "org.maps.app");
        // The added package's id is appended after the existing one.
        assertEquals(Arrays.asList("N20001", "K20002"), storedModuleIds());

        shadowOf(app.getPackageManager()).deletePackage("org.notes.app");
        // The package is deleted before its broadcast is sent, and its id leaves the list.
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "org.notes.app");
        assertEquals(Arrays.asList("K20002"), storedModuleIds());
    }

    private void install(String pkg, String moduleId) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new Bundle();
        // The package carries its module id under the application meta-data key vcode.moduleId.
        info.applicationInfo.metaData.putString("vcode.moduleId", moduleId);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void packageEvent(String action, String pkg) {
        // Package broadcasts carry the package as a package: URI; idling the main looper delivers
        // the broadcast before the caller asserts.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> storedModuleIds() {
        List<String> ids = new ArrayList<>();
        // Parses the module JSON that SpStore holds and keeps its order.
        for (ModuleInfo info : JsonUtil.json2moduleArray(SpStore.getInstance().getModuleJson(app))) {
            ids.add(info.getModuleId());
        }
        return ids;
    }
}
