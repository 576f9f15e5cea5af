/*
 * Holds the configuration of one module: its id, fetch metadata (version code, last fetch time,
 * update, force and enabled flags), the raw JSON, a Module of report and upload settings with
 * built-in defaults, and a map of EventConfig objects keyed by event id. EventConfig keeps
 * per-event flags as strings with defaults, and turns some of them into booleans or ints through
 * small helpers. Its params, param names and mobile status list are read and written under one
 * static lock shared by all instances. The getters for these three return fresh lists, so callers
 * cannot change the stored ones. Param and PageConfig are plain serializable value holders.
 */
package com.vivo.vcodeimpl.config;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

import sync.SyncConstants;

public class ModuleConfig {

    public static final String TAG = RuleUtil.genTag("ModuleConfig");
    // guards the params, paramsName and mobileStatusList of every EventConfig
    protected static final Object LOCK = new Object();
    /**
     * ConcurrentHashMap accepts no null keys, so event ids put here and ids passed to
     * getEventConfig must be non-null.
     */
    private Map<String, EventConfig> eventConfigMap = new ConcurrentHashMap<>();
    private final String moduleId;
    private boolean forceUpdate = false;
    private long lastFetchTime = 0L;
    private long versionCode = 0L;
    private Module module;
    private boolean updated = false;
    private boolean enabled = true;
    private JSONArray rawJson;
    private String moduleVer;

    public ModuleConfig(String moduleId) {
        this.moduleId = moduleId;
        // Every new config starts with a Module holding default values and URLs, so getModule is
        // non-null until setModule is given null.
        module = new Module();
    }

    public void setLastFetchTime(long lastFetchTime) {
        this.lastFetchTime = lastFetchTime;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    /**
     * Replaces the whole event set: the map is cleared first, so a null or empty list leaves no
     * events. Null entries are skipped, and when two entries share an event id the later one wins.
     */
    public void setEventConfigs(List<EventConfig> eventConfigs) {
        eventConfigMap.clear();
        if (eventConfigs == null || eventConfigs.size() == 0) {
            return;
        }

        for (EventConfig eventConfig : eventConfigs) {
            if (eventConfig == null) {
                continue;
            }
            eventConfigMap.put(eventConfig.getEventId(), eventConfig);
        }
    }

    public void setRawJson(JSONArray rawJson) {
        this.rawJson = rawJson;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public Module getModule() {
        return module;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setModuleVer(String ver) {
        this.moduleVer = ver;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getModuleVer() {
        return moduleVer;
    }

    public long getLastFetchTime() {
        return lastFetchTime;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public EventConfig getEventConfig(String eventId) {
        return eventConfigMap.get(eventId);
    }

    /**
     * Gives null rather than an empty list when there are no events, so callers check for both.
     * The list is new, but its elements are the stored EventConfig objects, and its order follows
     * map iteration, which is not fixed.
     */
    public List<EventConfig> getEventConfigs() {
        if (eventConfigMap.size() == 0) {
            return null;
        }
        List<EventConfig> list = new ArrayList<>(eventConfigMap.size());
        for (String id : eventConfigMap.keySet()) {
            if (id == null)
                continue;
            EventConfig eventConfig = eventConfigMap.get(id);
            if (eventConfig != null) {
                list.add(eventConfig);
            }
        }
        return list;
    }

    public JSONArray getRawJson() {
        return rawJson;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isUpdated() {
        return updated;
    }

    @Override
    public String toString() {
        return "[moduleId :"
                + getModuleId()
                + ", moduleVer = "
                + getModuleVer()
                + " events size = "
                + eventConfigMap.size()
                + "]";
    }

    /**
     * Serializable pair of a parameter name and its data source, which is kept in field ds.
     */
    public static class Param implements Serializable {
        private String name; // 参数名
        private String ds;

        public String getDataSource() {
            return ds;
        }

        public void setDataSource(String dataSource) {
            this.ds = dataSource;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Serializable pair whose getters map field oc to the page name and field pa to the page path.
     */
    public static class PageConfig implements Serializable {
        private String oc;
        private String pa;

        public String getPageName() {
            return oc;
        }

        public void setPageName(String pageName) {
            this.oc = pageName;
        }

        public String getPagePath() {
            return pa;
        }

        public void setPagePath(String pagePath) {
            this.pa = pagePath;
        }
    }

    /**
     * Report and upload settings for a module. Each field starts with the default shown, and the
     * sync interval starts from SyncConstants.DEFAULT_INTERVAL. Setters overwrite values one by
     * one and do no checks.
     */
    public static class Module implements Serializable {
        private String mTraceDelayUrl;
        private String mTraceImdUrl;
        private String mSingleDelayUrl;
        private String mSingleImdUrl;
        private String mPkgName;
        private String mSign;
        private ArrayList<String> mArgs;
        private int mReportDelayTime = 3;
        private int mTriggerUpSize = 100;
        private int mMaxSize = 3000;
        private long mWifiMax = 400;
        private long mMobileMax = 20;
        private int mFrq = 60;
        private int mFileRetry = 5;
        private long mFileWifiMax = 100;
        private long mFileMobileMax = 5;
        private String mUploadImei = "1";
        private int mSyncConfigInterval = SyncConstants.DEFAULT_INTERVAL;
        private String mSecurity = "4";

        private int mEncryptType = 1;
        private int mMinBatteryReport = 20;
        private int mScreenOnStart = 6;
        private int mScreenOnEnd = 9;
        private int mScreenOnSampleReport = 80;
        private int mChargingStart = 20;
        private int mChargingEnd = 0;
        private int mChargingSampleReport = 80;
        private String mPowerSavingOff = "0";
        private String mQualityUpload = "1";

        /**
         * The four report URLs start from the defaults given by ModuleConfigStore; the URL setters
         * can replace them later.
         */
        public Module() {
            initDefaultUrls();
        }

        public int getTriggerUpSize() {
            return mTriggerUpSize;
        }

        public String getUploadImei() {
            return mUploadImei;
        }

        public long getWifiMax() {
            return mWifiMax;
        }

        public void initDefaultUrls() {
            mTraceDelayUrl = ModuleConfigStore.getDefaultTraceDelayUrl();
            mTraceImdUrl = ModuleConfigStore.getDefaultTraceImdUrl();
            mSingleDelayUrl = ModuleConfigStore.getDefaultSingleDelayUrl();
            mSingleImdUrl = ModuleConfigStore.getDefaultSingleImdUrl();
        }

        /**
         * Resets the four URLs to the ModuleConfigStore defaults only when SystemUtil.isOversea()
         * is true; otherwise the current URLs are kept.
         */
        public void initOverseaUrls() {
            if (SystemUtil.isOversea()) {
                initDefaultUrls();
            }
        }

        public ArrayList<String> getArgs() {
            return mArgs;
        }

        public void setChargingEnd(int chargingEnd) {
            mChargingEnd = chargingEnd;
        }

        public void setFileMobileMax(long fileMobileMax) {
            mFileMobileMax = fileMobileMax;
        }

        public void setPkgName(String pkgName) {
            mPkgName = pkgName;
        }

        public void setArgs(ArrayList<String> args) {
            this.mArgs = args;
        }

        public int getChargingEnd() {
            return mChargingEnd;
        }

        public void setChargingSampleReport(int chargingSampleReport) {
            mChargingSampleReport = chargingSampleReport;
        }

        public void setFileWifiMax(long fileWifiMax) {
            mFileWifiMax = fileWifiMax;
        }

        public void setPowerSavingOff(String powerSavingOff) {
            mPowerSavingOff = powerSavingOff;
        }

        public int getChargingSampleReport() {
            return mChargingSampleReport;
        }

        public void setChargingStart(int chargingStart) {
            mChargingStart = chargingStart;
        }

        public void setMobileMax(long mobileMax) {
            mMobileMax = mobileMax;
        }

        public void setQualityUpload(String qualityUpload) {
            mQualityUpload = qualityUpload;
        }

        public int getChargingStart() {
            return mChargingStart;
        }

        public void setEncryptType(int encryptType) {
            mEncryptType = encryptType;
        }

        public void setWifiMax(long wifiMax) {
            mWifiMax = wifiMax;
        }

        public void setSecurity(String security) {
            mSecurity = security;
        }

        public int getEncryptType() {
            return mEncryptType;
        }

        public void setFileRetry(int fileRetry) {
            mFileRetry = fileRetry;
        }

        public void setSign(String sign) {
            mSign = sign;
        }

        public long getFileMobileMax() {
            return mFileMobileMax;
        }

        public void setFrq(int frq) {
            mFrq = frq;
        }

        public void setSingleDelayUrl(String singleDelayUrl) {
            mSingleDelayUrl = singleDelayUrl;
        }

        public int getFileRetry() {
            return mFileRetry;
        }

        public void setMaxSize(int maxSize) {
            mMaxSize = maxSize;
        }

        public void setSingleImdUrl(String singleImdUrl) {
            mSingleImdUrl = singleImdUrl;
        }

        public long getFileWifiMax() {
            return mFileWifiMax;
        }

        public void setMinBatteryReport(int minBatteryReport) {
            mMinBatteryReport = minBatteryReport;
        }

        public void setTraceDelayUrl(String traceDelayUrl) {
            mTraceDelayUrl = traceDelayUrl;
        }

        public int getFrq() {
            return mFrq;
        }

        public void setReportDelayTime(int reportDelayTime) {
            mReportDelayTime = reportDelayTime;
        }

        public void setTraceImdUrl(String traceImdUrl) {
            mTraceImdUrl = traceImdUrl;
        }

        public int getMaxSize() {
            return mMaxSize;
        }

        public void setScreenOnEnd(int screenOnEnd) {
            mScreenOnEnd = screenOnEnd;
        }

        public void setUploadImei(String uploadImei) {
            mUploadImei = uploadImei;
        }

        public int getMinBatteryReport() {
            return mMinBatteryReport;
        }

        public void setScreenOnSampleReport(int screenOnSampleReport) {
            mScreenOnSampleReport = screenOnSampleReport;
        }

        public long getMobileMax() {
            return mMobileMax;
        }

        public void setScreenOnStart(int screenOnStart) {
            mScreenOnStart = screenOnStart;
        }

        public String getPkgName() {
            return mPkgName;
        }

        public void setTriggerUpSize(int triggerUpSize) {
            mTriggerUpSize = triggerUpSize;
        }

        public String getPowerSavingOff() {
            return mPowerSavingOff;
        }

        public void setSyncConfigInterval(int interval) {
            mSyncConfigInterval = interval;
        }

        public String getQualityUpload() {
            return mQualityUpload;
        }

        public int getReportDelayTime() {
            return mReportDelayTime;
        }

        public int getScreenOnEnd() {
            return mScreenOnEnd;
        }

        public int getScreenOnSampleReport() {
            return mScreenOnSampleReport;
        }

        public int getScreenOnStart() {
            return mScreenOnStart;
        }

        public String getSecurity() {
            return mSecurity;
        }

        public String getSign() {
            return mSign;
        }

        public String getSingleDelayUrl() {
            return mSingleDelayUrl;
        }

        public String getSingleImdUrl() {
            return mSingleImdUrl;
        }

        public int getSyncConfigInterval() {
            return mSyncConfigInterval;
        }

        public String getTraceDelayUrl() {
            return mTraceDelayUrl;
        }

        public String getTraceImdUrl() {
            return mTraceImdUrl;
        }
    }

    /**
     * Per-event settings, mostly stored as strings. Post type defaults to "1" (immediate), while
     * the post and sync switches default to "0" (off).
     */
    public static class EventConfig implements Serializable {
        private String type;
        private String eventId = "";
        private String postType = "1";
        private String jump = "0";
        private String ground = "0";
        private String auto = "0";
        private String security = "-1";
        private String synSwitch = "0";
        private String postSwitch = "0";
        private String netType = "1";
        private String desensitize = "";
        private int randomDelay = 0;
        private boolean checkFlag = true;
        private List<Param> params;
        private List<PageConfig> pageConfig;
        private List<String> paramsName;
        private ArrayList<String> eventArgs;
        private List<String> mobileStatusList;

        public EventConfig(String eventId) {
            this.eventId = eventId;
        }

        public String getAuto() {
            return auto;
        }

        public void setRandomDelay(int randomDelay) {
            this.randomDelay = randomDelay;
        }

        public void setAuto(String auto) {
            this.auto = auto;
        }

        public void setEventArgs(ArrayList<String> eventArgs) {
            this.eventArgs = eventArgs;
        }

        /**
         * Stores the given list reference itself under LOCK; readers only ever get a copy of it.
         */
        public void setMobileStatusList(List<String> list) {
            synchronized (LOCK) {
                mobileStatusList = list;
            }
        }

        public void setCheckFlag(boolean checkFlag) {
            this.checkFlag = checkFlag;
        }

        public String getDesensitize() {
            return desensitize;
        }

        public void setDesensitize(String desensitize) {
            this.desensitize = desensitize;
        }

        public void setPageConfig(List<PageConfig> pageConfig) {
            this.pageConfig = pageConfig;
        }

        public ArrayList<String> getEventArgs() {
            return eventArgs;
        }

        public void setGround(String ground) {
            this.ground = ground;
        }

        /**
         * Sets params and rebuilds paramsName under one lock, so the two lists always match in
         * order. For example, params [a, b] give paramsName ["a", "b"], and null clears both.
         */
        public void setParams(List<Param> params) {
            synchronized (LOCK) {
                this.params = params;
                if (params != null) {
                    paramsName = new ArrayList<>();
                    for (int i = 0; i < params.size(); i++) {
                        paramsName.add(params.get(i).name);
                    }
                } else {
                    paramsName = null;
                }
            }
        }

        public String getEventId() {
            return eventId;
        }

        public void setJump(String jump) {
            this.jump = jump;
        }

        public String getGround() {
            return ground;
        }

        public void setNetType(String netType) {
            this.netType = netType;
        }

        public String getJump() {
            return jump;
        }

        public void setPostSwitch(String postSwitch) {
            this.postSwitch = postSwitch;
        }

        /**
         * Returns a copy taken under LOCK, so a caller iterating it is not affected by a later
         * setMobileStatusList.
         */
        public List<String> getMobileStatusList() {
            synchronized (LOCK) {
                return mobileStatusList != null ? new ArrayList<>(mobileStatusList) : null;
            }
        }

        public void setPostType(String postType) {
            this.postType = postType;
        }

        public String getNetType() {
            return netType;
        }

        public void setSecurity(String security) {
            this.security = security;
        }

        // 0 stays 0; any other or unparsable value counts as 1
        public int getNetTypeValue() {
            // Example: "2" parses to 2 and becomes 1, "0" stays 0, and "abc" or null throws
            // NumberFormatException, which is caught and leaves the initial 1.
            int value = 1;
            try {
                value = Integer.valueOf(getNetType());
                if (value != 0) {
                    value = 1;
                }
            } catch (Exception e) {
            }
            return value;
        }

        public void setSynSwitch(String synSwitch) {
            this.synSwitch = synSwitch;
        }

        public List<PageConfig> getPageConfig() {
            return pageConfig;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Copies each Param into a new object under LOCK, so changes a caller makes to the result
         * never reach the stored params.
         */
        public List<Param> getParams() {
            synchronized (LOCK) {
                List<Param> listParam = null;
                if (params != null) {
                    listParam = new ArrayList<>();
                    for (Param p : params) {
                        Param param = new Param();
                        param.setDataSource(p.ds);
                        param.setName(p.name);
                        listParam.add(param);
                    }
                }
                return listParam;
            }
        }

        /**
         * Copy taken under the same lock as setParams, so it always matches the params that were
         * set last.
         */
        public List<String> getParamsName() {
            synchronized (LOCK) {
                return paramsName != null ? new ArrayList<>(paramsName) : null;
            }
        }

        public String getPostSwitch() {
            return postSwitch;
        }

        public String getPostType() {
            return postType;
        }

        public int getRandomDelay() {
            return randomDelay;
        }

        public String getSecurity() {
            return security;
        }

        public String getSynSwitch() {
            return synSwitch;
        }

        public String getType() {
            return type;
        }

        public boolean isCheckFlag() {
            return checkFlag;
        }

        /**
         * Only the exact string "1" counts. The default "1" is immediate, and the "0" written by
         * ConfigImmediate's receiver is not.
         */
        public boolean isPostImmediate() {
            return "1".equals(getPostType());
        }

        /**
         * Any value other than "0" counts as on, including null; the default "0" is off.
         * isSynSwitchOn follows the same rule.
         */
        public boolean isPostSwitchOn() {
            return !("0".equals(postSwitch));
        }

        public boolean isSynSwitchOn() {
            return !("0".equals(synSwitch));
        }

    }
}
