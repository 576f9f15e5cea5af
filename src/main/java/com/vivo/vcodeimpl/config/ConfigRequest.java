/*
 * Fetches the configuration of one module through a ConfigRequestTask and handles the result in
 * its callback. On success it records status 0 and puts each returned ModuleConfig into
 * ModuleConfigStore, or puts null when nothing came back. On failure it marks the fetch as failed
 * in the store and records a status code derived from the error code.
 */
package com.vivo.vcodeimpl.config;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.net.HttpURLConnection;
import java.util.List;

import callback.ConfigCallback;
import request.ConfigRequestTask;
import status.ConfigStatusRecorder;

class ConfigRequest {

    private static final String TAG = RuleUtil.genTag("ConfigRequest");

    /**
     * moduleInfo must be non-null, because its module id is read before the task is built.
     */
    static void requestConfig(final ModuleInfo moduleInfo) {
        LogUtil.d(TAG, "request config:" + moduleInfo.getModuleId());
        final String moduleId = moduleInfo.getModuleId();

        ConfigRequestTask task = new ConfigRequestTask(moduleId, new ConfigCallback<List<ModuleConfig>>() {
            @Override
            public void onSuccess(List<ModuleConfig> data) {

                LogUtil.i(TAG, moduleId + " get config success.");
                ConfigStatusRecorder.getInstance().recordStatus(moduleId, 0);

                // A null or empty result is still recorded as success, status 0, and stores null
                // for the requested module id.
                if (data == null || data.size() == 0) {
                    LogUtil.i(TAG, "config not update!");
                    ModuleConfigStore.getInstance().putModuleConfig(moduleId, null);
                    return;
                }
                for (ModuleConfig moduleConfig : data) {
                    if (moduleConfig == null) {
                        continue;
                    }
                    // Each returned config gets the version code of the requesting moduleInfo and
                    // is stored under its own module id, which can differ from the requested one.
                    // Null entries are skipped.
                    moduleConfig.setVersionCode(moduleInfo.getVersionCode());
                    ModuleConfigStore.getInstance().putModuleConfig(moduleConfig.getModuleId(), moduleConfig);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

                LogUtil.w(TAG, moduleId + " get config fail " + code + ", " + msg);
                // The store is marked failed before the status is recorded, for every error code.
                ModuleConfigStore.getInstance().markFetchFailed(moduleId);
                // the error code is mapped to the status code that gets recorded
                switch (code){
                    case 1:
                        ConfigStatusRecorder.getInstance().recordStatus(moduleId, 5);
                        break;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        ConfigStatusRecorder.getInstance().recordStatus(moduleId, 2);
                        break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        ConfigStatusRecorder.getInstance().recordStatus(moduleId, 1);
                        break;
                    case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                        ConfigStatusRecorder.getInstance().recordStatus(moduleId, 7);
                        break;
                    // Codes not listed above map to 6: for example, HTTP 404 records 6, while 400
                    // records 2, 500 records 1, 501 records 7 and code 1 records 5.
                    default:
                        ConfigStatusRecorder.getInstance().recordStatus(moduleId, 6);
                }
            }
        });

        task.execute();
    }
}
