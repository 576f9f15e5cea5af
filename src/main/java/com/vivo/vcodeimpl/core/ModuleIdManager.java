/*
 * Keeps the registry of module ids known to this process, plus several id lists that are persisted
 * in SharedPreferences, all in static state. init() first loads this app's own module from its
 * metadata, and in the main process also loads installed modules, pending id lists and groups. It
 * then reads the compat and uninstall id assets. Unknown ids are resolved on demand by
 * getOrInitModuleInfo, which takes a cached installed module, a pending id or a type template, and
 * hands the result to ModuleLoader. Network fetches of pending id lists are gated by
 * shouldRequestModule, which spaces them by failure count and by the configured sync interval.
 * Package broadcasts keep the stored module json and the in-memory lists in step.
 */
package com.vivo.vcodeimpl.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.ModuleUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.bean.CompatModulesId;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigStore;
import com.vivo.vcodeimpl.event.alert.FuseManager;
import d1.ResponseListener;
import log.DebugLogger;
import net.brivonix.ModuleConfigRequest;
import sp.SpStore;
import status.ConfigStatusRecorder;
import sync.SyncConstants;
import util.CollectionUtil;
import util.ModuleRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleIdManager {
    private static final String TAG = RuleUtil.genTag("ModuleIdManager");

    /**
     * Guards moduleIds, and it is also held across the whole of getOrInitModuleInfo so that two
     * threads cannot initialise the same id at once.
     */
    private static final Object lock = new Object();

    /**
     * Installed modules found by scanning or read from stored json that have not yet been handed
     * to ModuleLoader; initModuleInfo removes an entry when it loads it.
     */
    private static final List<ModuleInfo> cachedModuleInfos = new ArrayList<>();
    /**
     * Each of the three pending lists is guarded by locking on the list itself; ids are removed
     * once used to build a template ModuleInfo.
     */
    private static final List<String> fidList = new ArrayList<>();// fid列表（但未拉取到插件）
    private static final List<String> nidList = new ArrayList<>();// nid列表（但未拉取到插件）
    private static final List<String> kidList = new ArrayList<>();// kid列表（但未拉取到插件）
    //group map
    private static final Map<String, String> groupMap = new ConcurrentHashMap<>();
    /**
     * Filled once from the uninstall.json asset in the main process; read only through
     * getUninstallIds, which returns a copy.
     */
    private static final List<String> uninstallIds = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Every module accepted by addModule, keyed by id; getModuleInfo and getModuleType consult it
     * before falling back to the id's first letter.
     */
    private static final Map<String, ModuleInfo> moduleInfoMap = new ConcurrentHashMap<>();// 这个MAP用于保存当前已有的ModuleInfo


    /**
     * Insertion-ordered, duplicate-free ids guarded by lock; getCurrentModuleId uses its first
     * entry when there is no self module.
     */
    private static final List<String> moduleIds = new ArrayList<>(1);
    /**
     * Null when the app's metadata has no legal module id, in which case initModules skips every
     * other load and requestModules is never reached.
     */
    private static ModuleInfo selfModuleInfo; // 主模块
    private static CompatModulesId compatModulesId; // 兼容系统日志的moduleId
    /**
     * Reset to 0 on a successful fetch and passed to getRetryTime, so the minimum gap between
     * attempts depends on consecutive failures.
     */
    private static int failCount = 0; // 拉取Module失败的次数

    /**
     * Set only when shouldRequestModule returns true, so the retry wait is measured from the last
     * permitted attempt, not from the last check.
     */
    private static long lastCheckTime = 0L; //上次触发拉取Module的时间
    /**
     * In-memory copy of the stored time of the last successful fetch; 0 means it has not yet been
     * read from SharedPreferences.
     */
    private static long lastSpTime = 0L; //上次触发存储SharedPreferences的时间

    public static void init() {
        // initModules runs first so that selfModuleInfo is set; the compat ids used by
        // getModuleType are not available until loadCompatModuleIds has run.
        initModules();
        loadCompatModuleIds();
        loadUninstallIds();
        LogUtil.d(TAG, "ModuleIdManager init");
    }

    public static boolean isDefaultModuleId(String id) {
        // Compares the id against three fixed ids, one per prefix letter F, K and N; any other id,
        // null included, gives false.
        return "F-----1".equals(id)
                || "K-----1".equals(id)
                || "N-----1".equals(id);
    }

    private static void loadSelfModuleId() {
        LogUtil.d(TAG, "loadSelfModuleId");
        // Reads this app's own module info from its metadata. An illegal id is treated like a
        // missing one and leaves selfModuleInfo unchanged.
        ModuleInfo moduleInfo = ModuleUtil.getMyModuleInfo(TrackerConfigImpl.getInstance().getContext());
        LogUtil.d(TAG, "moduleInfo = " + moduleInfo);
        if (moduleInfo == null || !RuleUtil.isLegalModuleId(moduleInfo.getModuleId())) {
            LogUtil.i(TAG, "has no module meta-data!!!");
            return;
        }
        selfModuleInfo = moduleInfo;
        // Registering the self module puts it in moduleIds and moduleInfoMap, so isSelfModule and
        // getModuleInfo find it at once.
        addModule(selfModuleInfo);
        LogUtil.d(TAG, "load self module success! " + moduleInfo);
    }

    private static void loadCompatModuleIds() {
        final Context ctx = TrackerConfigImpl.getInstance().getContext();
        // Compat ids are only needed in the main process; in other processes compatModulesId stays
        // null and getCompatLayer returns 0.
        if (!SystemUtil.isAIEMainProcess(ctx)) {
            return;
        }
        String jsonStr = readAssetFile("logsystemids.json");
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            // A parse failure is logged and leaves compatModulesId as it was, so startup continues
            // without compat layers.
            compatModulesId = JsonUtil.json2compatModulesId(jsonStr);
            LogUtil.i(TAG,"compat moduleIds = " + compatModulesId);
        } catch (Exception e) {
            LogUtil.e(TAG,"parse compat modules id error " + e);
        }
    }

    private static void loadUninstallIds() {
        final Context ctx = TrackerConfigImpl.getInstance().getContext();
        if (!SystemUtil.isAIEMainProcess(ctx)) {
            return;
        }
        String jsonStr = readAssetFile("uninstall.json");
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            // The uninstall asset uses the same three-list shape as the compat asset; the three
            // lists are merged into one flat list with no prefix kept.
            CompatModulesId uninstallModulesId = JsonUtil.json2compatModulesId(jsonStr);
            if(uninstallModulesId != null){
                List<String> fIds = uninstallModulesId.getfCompat();
                List<String> nIds = uninstallModulesId.getnCompat();
                List<String> kIds = uninstallModulesId.getkCompat();
                if(fIds != null && fIds.size() > 0){
                    if(uninstallIds != null){
                        uninstallIds.addAll(fIds);
                    }
                }
                if(nIds != null && nIds.size() > 0){
                    if(uninstallIds != null){
                        uninstallIds.addAll(nIds);
                    }
                }
                if(kIds != null && kIds.size() > 0){
                    if(uninstallIds != null){
                        uninstallIds.addAll(kIds);
                    }
                }
            }
            LogUtil.i(TAG,"Uninstall moduleIds = " + uninstallIds);
        } catch (Exception e) {
            LogUtil.e(TAG,"parse uninstall modules id error " + e);
        }
    }

    //读取assets里指定文件的内容
    private static String readAssetFile(String name) {
        BufferedReader br = null;
        InputStream inputStream = null;
        try {
            // Reads the whole asset as text: each line gets a trailing newline and the last one is
            // then dropped, so lines "a" and "b" give "a\nb". A missing asset logs the IOException
            // and returns null, which callers treat like an empty string.
            inputStream = TrackerConfigImpl.getInstance().getContext().getAssets().open(name);
            br = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder data = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                data.append(line).append("\n");
            }
            if (data.length() != 0) {
                data.deleteCharAt(data.length() - 1);
            }
            return data.toString();
        } catch (IOException e) {
            LogUtil.e(TAG, "load assets file error " + e);
        } finally {
            // Both the stream and the reader are closed in finally, whether the read succeeds or
            // fails.
            IoUtil.closeQuietly(inputStream);
            IoUtil.closeQuietly(br);
        }
        return null;
    }

    private static void initModules() {
        final Context ctx = TrackerConfigImpl.getInstance().getContext();
        // The self module is loaded in every process; without it nothing else is loaded, since
        // requests and pending lists are all keyed on its id.
        loadSelfModuleId();
        if(selfModuleInfo == null){
            return;
        }
        if (!SystemUtil.isAIEMainProcess(ctx)) {
            return;
        }
        // The order matters: installed modules are loaded before the pending lists, and
        // loadModuleLists may start a network request based on what is then pending.
        loadInstalledModules(ctx);
        loadModuleLists(ctx);
        loadGroups(ctx);
    }

    //读取groups
    private static void loadGroups(Context ctx) {
        // Restores the module id to group id map saved by saveGroups. Entries with an empty key or
        // value are skipped, and a malformed json is logged and ignored.
        String json = SpStore.getInstance().getGroupJson(ctx);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.length() > 0) {
                    synchronized (groupMap) {
                        Iterator<String> iterator = obj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String gid = obj.getString(key);
                            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(gid)){
                                groupMap.put(key, gid);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, " group error ", e);
            }
        }
    }

    //存放groups
    public static synchronized void addGroups(Map<String, String> map) {
        // Entries are merged and overwrite existing ones; nothing is persisted until saveGroups is
        // called.
        if (map != null && map.size() > 0) {
            groupMap.putAll(map);
        }
    }

    public static void saveGroups() {
        try {
            // Writes the whole current map as one json object, replacing whatever was stored
            // before.
            SpStore.getInstance().saveGroupJson(TrackerConfigImpl.getInstance().getContext(), new JSONObject(groupMap).toString());
        } catch (Exception e) {
            LogUtil.e(TAG, "group error", e);
        }
    }

    public static List<String> getGroupMembers(String moduleId){
        // Returns every module id sharing the given id's group, the id itself included: with
        // {a:g1, b:g1, c:g2}, asking for a gives [a, b]. It returns null when the map is empty or
        // the id has no group.
        if(groupMap != null && groupMap.size() > 0){
            List<String> members = new ArrayList<>();
            String group = groupMap.get(moduleId);
            if(!TextUtils.isEmpty(group)){
                synchronized (groupMap) {
                    for (Map.Entry<String, String> entry : groupMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(value) && value.equals(group)) {
                            members.add(key);
                        }
                    }
                }
                return members;
            }
        }
        return null;
    }

    public static void loadModuleLists(Context context) {
        // Pending lists stored in SharedPreferences are appended to the in-memory lists, so
        // calling this twice would duplicate the entries.
        String fidJson = SpStore.getInstance().getFidJson(context);
        String nidJson = SpStore.getInstance().getNidJson(context);
        String kidJson = SpStore.getInstance().getKidJson(context);
        if (!TextUtils.isEmpty(fidJson)) {
            List<String> list = JsonUtil.json2strArray(fidJson);
            if (list != null && list.size() != 0) {
                synchronized (fidList) {
                    fidList.addAll(list);
                }
            }
        }

        if (!TextUtils.isEmpty(nidJson)) {
            List<String> list = JsonUtil.json2strArray(nidJson);
            if (list != null && list.size() != 0) {
                synchronized (nidList) {
                    nidList.addAll(list);
                }
            }
        }

        if (!TextUtils.isEmpty(kidJson)) {
            List<String> list = JsonUtil.json2strArray(kidJson);
            if (list != null && list.size() != 0) {
                synchronized (kidList) {
                    kidList.addAll(list);
                }
            }
        }

        // A fetch is considered only when nothing is pending after the stored lists are restored;
        // selfModuleInfo is non-null here because initModules returns early otherwise.
        if (hasNoPendingModules()) {
            if (shouldRequestModule(context, selfModuleInfo.getModuleId())) {
                requestModules();
            }
        }
    }


    /**
     * 拉取插件
     */
    private static void requestModules() {
        // The fetch is asynchronous; its results are only seen by later initModuleInfo calls that
        // check the pending lists.
        LogUtil.d(TAG,"request module:" + selfModuleInfo.getModuleId());
        new ModuleConfigRequest(selfModuleInfo.getModuleId(), new ResponseListener<Map<String, List<String>>>() {
            @Override
            public void onSuccess(Map<String, List<String>> map) {
                final Context ctx = TrackerConfigImpl.getInstance().getContext();
                // Each returned list is appended and then the whole list is written back, so the
                // stored json always mirrors the in-memory list. Keys with a missing or empty list
                // leave their list untouched.
                List<String> fl = map.get("fids");
                List<String> nl = map.get("nids");
                List<String> kl = map.get("kids");
                if (fl != null && fl.size() > 0) {
                    synchronized (fidList) {
                        fidList.addAll(fl);
                        SpStore.getInstance().saveFidJson(ctx, JsonUtil.strList2json(fidList));
                    }
                }
                if (nl != null && nl.size() > 0) {
                    synchronized (nidList) {
                        nidList.addAll(nl);
                        SpStore.getInstance().saveNidJson(ctx, JsonUtil.strList2json(nidList));
                    }
                }
                if (kl != null && kl.size() > 0) {
                    synchronized (kidList) {
                        kidList.addAll(kl);
                        SpStore.getInstance().saveKidJson(ctx, JsonUtil.strList2json(kidList));
                    }
                }
                // The success time is saved even when all three lists were empty, which restarts
                // the configured sync interval in shouldRequestModule.
                saveSpTime(ctx);
                failCount = 0;
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtil.w(TAG,selfModuleInfo.getModuleId() + " get module fail " + code + ", " + message);
                // failCount grows here until a fetch succeeds. shouldRequestModule passes it to
                // getRetryTime to stretch the wait between attempts.
                failCount++;
                // Records a status number for the self module chosen by the failure code; code 1
                // and the three HTTP codes each have their own status and every other code gets 6.
                switch (code) {
                    case 1:
                        ConfigStatusRecorder.getInstance().recordStatus(selfModuleInfo.getModuleId(), 5);
                        break;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        ConfigStatusRecorder.getInstance().recordStatus(selfModuleInfo.getModuleId(), 2);
                        break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        ConfigStatusRecorder.getInstance().recordStatus(selfModuleInfo.getModuleId(), 1);
                        break;
                    case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                        ConfigStatusRecorder.getInstance().recordStatus(selfModuleInfo.getModuleId(), 7);
                        break;
                    default:
                        ConfigStatusRecorder.getInstance().recordStatus(selfModuleInfo.getModuleId(), 6);
                        break;
                }
            }
        }).execute();
    }

    /**
     * 判断是否可以请求module，需要有网络连接
     */
    private static boolean shouldRequestModule(Context context, String moduleId) {
        // The checks run from cheapest to costliest, and lastCheckTime is updated only when all of
        // them pass.
        if (!NetworkUtils.isAvailable()) {
            DebugLogger.info(TAG, "network unavailable, can not request module");
            return false;
        }

        // An empty moduleId skips the fuse check, but the later checks still apply.
        if (!TextUtils.isEmpty(moduleId)
                && FuseManager.getInstance().isFusing(moduleId)) {
            DebugLogger.info(TAG, moduleId + " is fusing, can not request module");
            return false;
        }

        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            DebugLogger.info(TAG, "tracker not enable, can not request module");
            return false;
        }

        if (!NetworkUtils.isAvailable()) {
            DebugLogger.info(TAG, "network unavailable, can not request module");
            return false;
        }
        long retryTime = ModuleConfigStore.getInstance().getRetryTime(failCount);
        // The absolute difference means a clock set backwards still yields a positive gap instead
        // of suppressing requests.
        long checkTimeDiff = Math.abs(System.currentTimeMillis() - lastCheckTime);
        if (checkTimeDiff <= retryTime) {
            DebugLogger.debug(TAG, StringUtil.concat("module check time ", checkTimeDiff, " and retryTime ", retryTime));
            return false;
        }

        if (selfModuleInfo == null) {
            return false;
        }
        ModuleConfig moduleConfig = ModuleConfigStore.getInstance().getModuleConfig(selfModuleInfo.getModuleId());

        Random random = new Random();
        // Adds a random 0 to 59 minute offset on top of the sync interval. For example, an offset
        // of 7 and an interval of 24 hours give 420000 + 86400000 = 86820000 ms.
        int randomTime = random.nextInt(60);
        long configInterval = 60000 * randomTime;
        configInterval += (moduleConfig != null ? moduleConfig.getModule().getSyncConfigInterval() :
                SyncConstants.DEFAULT_INTERVAL) * 3600000L;
        long spTime = getLastSpTime(context);
        long spTimeDiff = Math.abs(System.currentTimeMillis() - spTime);

        // A request is suppressed only when a config exists, its version code matches the self
        // module's and the last success is within the interval; a version change or a missing
        // config allows it at once.
        if (moduleConfig != null
                && selfModuleInfo.getVersionCode() == moduleConfig.getVersionCode()
                && spTimeDiff <= configInterval) {
            DebugLogger.debug(TAG, StringUtil.concat("module check spTime ", spTimeDiff, " and configInterval ", configInterval));
            return false;
        }

        lastCheckTime = System.currentTimeMillis();

        return true;
    }

    public static void loadInstalledModules(Context context) {
        // The stored module json is reused only when the system software version is unchanged and
        // memory optimisation is on; otherwise the modules are scanned afresh.
        if (!checkSoftwareVersionChanged(context)
                && SystemUtil.isMemoryOptimization(context)) {
            String moduleJson = SpStore.getInstance().getModuleJson(context);
            if (!TextUtils.isEmpty(moduleJson)) {
                List<ModuleInfo> list = JsonUtil.json2moduleArray(moduleJson);
                if (list != null && list.size() != 0) {
                    // With memory optimisation on, the receiver keeps the stored json current as
                    // packages change, so the cached list can be trusted on the next start.
                    registerPackageReceiver(context);
                    if (list.size() > 0) {
                        synchronized (cachedModuleInfos) {
                            cachedModuleInfos.addAll(list);
                        }
                    }
                    return;
                }
            }
        }

        // Scans for modules afresh; the result is stored only under memory optimisation, so
        // without it every start rescans.
        List<ModuleInfo> modules = ModuleUtil.loadNoNetModuleList(context);
        if (modules == null || modules.size() == 0) {
            return;
        }
        if (SystemUtil.isMemoryOptimization(context)) {
            String json = JsonUtil.moduleArray2json(modules);
            SpStore.getInstance().saveModuleJson(context, json);
            registerPackageReceiver(context);
        }

        if (modules.size() > 0) {
            synchronized (cachedModuleInfos) {
                cachedModuleInfos.addAll(modules);
            }
        }
    }

    private static void registerPackageReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        // Newer platforms require an exported flag when registering at runtime; the receiver must
        // hear package broadcasts sent by the system.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new PackageChangeReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new PackageChangeReceiver(), intentFilter);
        }
    }

    private static boolean checkSoftwareVersionChanged(Context context) {
        // software version check
        String software = SystemUtil.getSoftwareVersion();
        // An empty or "unknown" version on either side counts as changed, which forces a fresh
        // scan. A known version that differs from the stored one, or that none was stored for, is
        // stored.
        if (TextUtils.isEmpty(software) || "unknown".equals(software)) {
            return true;
        }
        String localSoftVer = SpStore.getInstance().getSoftwareVersion(context);
        if (!TextUtils.isEmpty(localSoftVer) && !"unknown".equals(localSoftVer)) {
            if (!software.equals(localSoftVer)) {
                SpStore.getInstance().saveSoftwareVersion(context, software);
                return true;
            }
        } else {
            SpStore.getInstance().saveSoftwareVersion(context, software);
            return true;
        }
        // A known version equal to the stored one is the only case reported as unchanged, which
        // lets loadInstalledModules reuse its stored list.
        return false;
    }

    public static void addModule(ModuleInfo info) {
        // Null input and illegal ids are ignored. A repeated id keeps its place in moduleIds, but
        // its map entry is replaced by the newer info.
        if (info == null) {
            return;
        }
        LogUtil.d(TAG, " addModule " + info);
        String moduleId = info.getModuleId();
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.d(TAG, "add module, illegal moduleId " + moduleId);
            return;
        }
        synchronized (lock) {
            if (!moduleIds.contains(moduleId)) {
                moduleIds.add(moduleId);
            }
        }
        moduleInfoMap.put(moduleId, info);
    }

    public static boolean isSelfModule(String moduleId) {
        // False for null or empty ids and whenever no self module was loaded.
        return !TextUtils.isEmpty(moduleId) && moduleId.equals(getSelfModuleId());
    }

    public static String getSelfModuleId() {
        if (selfModuleInfo == null) {
            return null;
        }
        return selfModuleInfo.getModuleId();
    }

    public static ModuleInfo getSelfModuleInfo() {
        return selfModuleInfo;
    }

    public static ModuleInfo getModuleInfo(String moduleId) {
        // A null check is needed because ConcurrentHashMap rejects null keys.
        if (moduleId == null) {
            return null;
        }
        return moduleInfoMap.get(moduleId);
    }

    /**
     * 获取ModuleInfo，不存在时进行初始化
     */
    public static ModuleInfo getOrInitModuleInfo(String moduleId) {
        // Returns the known info when present; otherwise builds one through initModuleInfo, which
        // may return null, and a null result is not stored.
        synchronized (lock) {
            ModuleInfo info = moduleInfoMap.get(moduleId);
            if (null == info) {
                info = initModuleInfo(moduleId);
            }
            return info;
        }
    }

    private static ModuleInfo initModuleInfo(String moduleId) {
        final Context ctx = TrackerConfigImpl.getInstance().getContext();
        // Only the main process builds infos on demand; other processes get null for any id not
        // already registered.
        if (!SystemUtil.isAIEMainProcess(ctx)) {
            return null;
        }
        LogUtil.i(TAG, "aie may init module , maybe manually add moduleInfo " + moduleId);
        ModuleInfo info = null;
        // 优先从已缓存的已安装module中查找
        if (cachedModuleInfos != null && cachedModuleInfos.size() > 0) {
            synchronized (cachedModuleInfos) {
                // The first source is an installed module that is still cached: it is taken out of
                // the cache so it is loaded only once.
                for (Iterator<ModuleInfo> iterator = cachedModuleInfos.iterator(); iterator.hasNext(); ) {
                    ModuleInfo item = iterator.next();
                    if (item != null && moduleId.equals(item.getModuleId())) {
                        info = item;
                        iterator.remove();
                        ModuleLoader.getInstance().load(item);
                        return info;
                    }
                }
            }
        }
        // The second source applies while any id is pending: an id found in a pending list is
        // consumed and given the matching template. If the id is in none of them, a fetch may
        // start and null is returned, without falling back to the prefix templates.
        if (!hasNoPendingModules()) {
            if (removePending(fidList, moduleId)) {
                info = ModuleUtil.getFWInitModuleInfo();
            } else if (removePending(nidList, moduleId)) {
                info = ModuleUtil.getNTInitModuleInfo();
            } else if (removePending(kidList, moduleId)) {
                info = ModuleUtil.getKNInitModuleInfo();
            }
            if (info != null) {
                info.setModuleId(moduleId);
                ModuleLoader.getInstance().load(info);
            } else if (shouldRequestModule(ctx, moduleId)) {
                requestModules();
            }
            return info;
        }
        // The last source applies when nothing is pending: a fetch may start, and the id's type
        // picks a template. The id is not yet in moduleInfoMap, so its type comes from its prefix,
        // and an id starting with F gets the FW template.
        if (shouldRequestModule(ctx, moduleId)) {
            requestModules();
        }
        switch (getModuleType(moduleId)) {
            case 3:
                info = ModuleUtil.getFWInitModuleInfo();
                break;
            case 2:
                info = ModuleUtil.getNTInitModuleInfo();
                break;
            case 1:
                info = ModuleUtil.getKNInitModuleInfo();
                break;
            default:
                break;
        }
        if (info != null) {
            info.setModuleId(moduleId);
            // Only this branch registers the info through addModule before loading it by id; the
            // other two branches pass the info object itself to ModuleLoader.
            addModule(info);
            LogUtil.d(TAG, info.getModuleId() + " is not null , init");
            ModuleLoader.getInstance().load(moduleId);
        }
        return info;
    }

    // Each pending list is changed under its own lock, as the fetch callback adds to it.
    private static boolean removePending(List<String> list, String moduleId) {
        // Returns true only when the id was present and has now been consumed, so each pending id
        // yields one template.
        synchronized (list) {
            return list.remove(moduleId);
        }
    }

    public static int getModuleType(String moduleId) {
        // A registered info's stored type takes precedence, translated as 3 to 3, 4 to 2 and 5 to
        // 1; any other stored type falls through to the id itself.
        ModuleInfo info = getModuleInfo(moduleId);
        if (info != null) {
            int type = info.getType();
            if (type == 3) {
                return 3;
            } else if (type == 4) {
                return 2;
            } else if (type == 5) {
                return 1;
            }
        }
        if (RuleUtil.isLegalModuleId(moduleId)) {
            // For a legal id the first letter decides: A gives 4, F gives 3, N gives 2, K gives 1
            // and S gives 5; otherwise the compat layer is tried, and then a nonzero numeric id
            // gives 4.
            char c = moduleId.charAt(0);
            if (c == 'A') {
                return 4;
            } else if (c == 'F') {
                return 3;
            } else if (c == 'N') {
                return 2;
            } else if (c == 'K') {
                return 1;
            } else if(c == 'S'){
                return 5;
            }
            int compatLayer = getCompatLayer(moduleId);
            if (compatLayer != 0) {
                return compatLayer;
            }
            if (StringUtil.parse2Int(moduleId, 0) != 0) {
                return 4;
            }
        }
        // A result of 0 means the type could not be decided; initModuleInfo then builds no
        // template and returns null.
        LogUtil.e(TAG, StringUtil.concat("invalid module id: ", moduleId));
        return 0;
    }

    private static int getCompatLayer(String moduleId) {
        // Stays null outside the main process, or until loadCompatModuleIds has parsed the asset.
        if(compatModulesId == null){
            return 0;
        }
        return compatModulesId.getLayer(moduleId);
    }

    public static String typeToLetter(int type) {
        // Inverse of the letter mapping in getModuleType; any other type, 0 included, gives
        // "unknown".
        String letters = "unknown";
        switch (type) {
            case 3:
                letters = "F";
                break;
            case 1:
                letters = "K";
                break;
            case 2:
                letters = "N";
                break;
            case 4:
                letters = "A";
                break;
            case 5:
                letters = "S";
                break;
        }
        return letters;
    }

    //解析groupId
    public static String resolveGroup(String moduleId, int type) {
        // A non-empty group map decides alone, and an id missing from it gives "unknown". Only an
        // empty map falls back to letters, and only for types 1 to 3, so type 4 or 5 gives
        // "unknown".
        String gid = "unknown";
        if (groupMap != null && groupMap.size() > 0) {
            String tGid = groupMap.get(moduleId);
            if (!TextUtils.isEmpty(tGid)) {
                gid = tGid;
            }
        } else {
            if (type == 1) {
                gid = "K";
            } else if (type == 2) {
                gid = "N";
            } else if (type == 3) {
                gid = "F";
            }
        }
        return gid;
    }

    private static class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are forwarded with their data string, for example
            // "package:com.example.app", and their action.
            if (intent == null) {
                return;
            }
            handlePackageEvent(intent.getDataString(), intent.getAction());
        }
    }

    public static void handlePackageEvent(String dataString, String action) {
        LogUtil.d(TAG, " action : " + action + " , name : " + dataString);
        // Events are ignored until at least one module is registered, so early broadcasts leave
        // the stored json untouched.
        if (TextUtils.isEmpty(dataString) || TextUtils.isEmpty(action)) {
            return;
        }
        if (CollectionUtil.isEmpty(moduleInfoMap)) {
            return;
        }
        // Strips the scheme prefix to get the bare package name, e.g. "package:com.example.app"
        // becomes "com.example.app".
        String packageName = dataString.replace("package:", "");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Context ctx = TrackerConfigImpl.getInstance().getContext();
        // The stored json is the working list for this event; it is edited in memory and written
        // back at the end.
        String moduleJson = SpStore.getInstance().getModuleJson(ctx);
        List<ModuleInfo> infos = null;
        if (!TextUtils.isEmpty(moduleJson)) {
            infos = JsonUtil.json2moduleArray(moduleJson);
        }
        if (infos == null) {
            infos = new ArrayList<>();
        }
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REPLACED:
                ModuleInfo info = ModuleUtil.getModuleInfo(ctx, packageName);
                if (info == null) {
                    return;
                }
                int t = info.getType();
                // Only type 2 modules are tracked on add or replace: any stale entry with the same
                // id is dropped before the new info is added, so a replace does not leave
                // duplicates. Other types return without saving.
                if (2 == t) {
                    String moduleId = info.getModuleId();
                    removeModuleFromLists(infos, moduleId);
                    infos.add(info);
                    synchronized (cachedModuleInfos) {
                        cachedModuleInfos.add(info);
                    }
                    ModuleRegistry.register(info);
                } else {
                    return;
                }
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                // A removed package is matched by package name against the stored list, since the
                // broadcast carries no module id; packages not in the stored list are ignored.
                String moduleId = findModuleIdByPackage(infos, packageName);
                if (TextUtils.isEmpty(moduleId)) {
                    return;
                }
                // Removal clears the id from moduleInfoMap, moduleIds, the stored list and
                // cachedModuleInfos.
                moduleInfoMap.remove(moduleId);
                removeModuleFromLists(infos, moduleId);
                synchronized (lock) {
                    moduleIds.remove(moduleId);
                }
                break;
        }

        // An emptied list clears the stored json, so the removed module is not reloaded.
        if (CollectionUtil.isEmpty(infos)) {
            SpStore.getInstance().saveModuleJson(ctx, "");
            return;
        }
        String json = JsonUtil.moduleArray2json(infos);
        SpStore.getInstance().saveModuleJson(ctx, json);
    }

    private static String findModuleIdByPackage(List<ModuleInfo> infos, String packageName) {
        // Returns the id of the first entry whose package name matches, or null when there is
        // none.
        if (infos == null || infos.size() == 0 || TextUtils.isEmpty(packageName)) {
            return null;
        }
        String moduleId = null;
        for (ModuleInfo info : infos) {
            if (info == null || TextUtils.isEmpty(info.getPkgName())) {
                continue;
            }
            if (info.getPkgName().equals(packageName)) {
                moduleId = info.getModuleId();
                break;
            }
        }
        return moduleId;
    }

    public static void removeModuleFromLists(List<ModuleInfo> infos, String moduleId) {
        // Removes only the first matching entry from the given list and from cachedModuleInfos;
        // any later duplicates stay.
        if (infos == null || TextUtils.isEmpty(moduleId) || infos.size() == 0) {
            return;
        }
        for (Iterator<ModuleInfo> iterator = infos.iterator(); iterator.hasNext(); ) {
            ModuleInfo item = iterator.next();
            if (item != null && !TextUtils.isEmpty(item.getModuleId())
                    && item.getModuleId().equals(moduleId)) {
                iterator.remove();
                break;
            }
        }

        if (cachedModuleInfos != null && cachedModuleInfos.size() > 0) {
            synchronized (cachedModuleInfos) {
                for (Iterator<ModuleInfo> iterator = cachedModuleInfos.iterator(); iterator.hasNext(); ) {
                    ModuleInfo item = iterator.next();
                    if (item != null && !TextUtils.isEmpty(item.getModuleId())
                            && item.getModuleId().equals(moduleId)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    private static void saveSpTime(Context ctx) {
        // The in-memory copy is updated along with the stored one, so getLastSpTime does not read
        // SharedPreferences again.
        lastSpTime = System.currentTimeMillis();
        SpStore.getInstance().saveSpTime(ctx, lastSpTime);
    }

    private static long getLastSpTime(Context ctx) {
        // Reads the stored time once per process; if nothing was stored and it still reads 0, it
        // is read again on the next call.
        if (lastSpTime == 0L) {
            lastSpTime = SpStore.getInstance().getSpTime(ctx);
        }
        return lastSpTime;
    }


    public static boolean hasNoPendingModules() {
        // True when all three pending lists are empty; this decides whether initModuleInfo
        // consumes pending ids or builds from the id's type.
        return nidList.size() == 0 && fidList.size() == 0 && kidList.size() == 0;
    }

    /**
     * 返回moduleIds的副本
     *
     * @return moduleIds的副本
     */
    public static List<String> getModuleIds() {
        synchronized (lock) {
            // Returns a read-only snapshot taken under lock, so later adds and removes do not show
            // through it.
            return Collections.unmodifiableList(new ArrayList<>(moduleIds));
        }
    }

    //返回卸载moduleIds的副本
    public static List<String> getUninstallIds() {
        // Returns a modifiable copy, or null when no uninstall ids were loaded.
        if (uninstallIds != null && uninstallIds.size() > 0) {
            List<String> list = new ArrayList<>();
            list.addAll(uninstallIds);
            return list;
        }
        return null;
    }

    public static String getCurrentModuleId() {
        // Prefers the self module and otherwise falls back to the first id ever added that is
        // still registered; null when none are registered.
        if (selfModuleInfo != null) {
            return selfModuleInfo.getModuleId();
        }
        synchronized (lock) {
            if (moduleIds.size() > 0) {
                return moduleIds.get(0);
            }
        }
        return null;
    }
}
