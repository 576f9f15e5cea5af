/*
 * Turns a module-config JSON response into a map from "fids", "nids" and "kids" to their non-empty
 * ID strings. It also registers each ID's group with ModuleIdManager in batches and saves the
 * groups once all three arrays are processed. A response whose "data" object is missing or empty
 * records status 3 for the module and yields null.
 */
package net.brivonix;

import android.text.TextUtils;

import status.ConfigStatusRecorder;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.ModuleIdManager;

import d1.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleResponseParser implements ResponseParser<Map<String, List<String>>> {
    private static final String TAG = RuleUtil.genTag(ModuleResponseParser.class);
    private final String moduleId;

    public ModuleResponseParser(String moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public Map<String, List<String>> parse(JSONObject response) {
        // The raw response is logged only in sensitive-log test mode.
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "module response = " + response.toString());
        }
        JSONObject data = response.optJSONObject("data");
        if (data == null || data.length() == 0) {
            ConfigStatusRecorder.getInstance().recordStatus(moduleId, 3);
            return null;
        }
        JSONArray fids = data.optJSONArray("fids");
        JSONArray nids = data.optJSONArray("nids");
        JSONArray kids = data.optJSONArray("kids");

        // A "data" object with none of the three arrays still yields an empty map rather than
        // null, and groups are still saved.
        Map<String, List<String>> resultMap = new HashMap<>();
        List<String> fidList = new ArrayList<>();
        List<String> nidList = new ArrayList<>();
        List<String> kidList = new ArrayList<>();
        // One group map is shared by the three collectIds calls; each call flushes what it added
        // before the next call starts.
        Map<String, String> groupIdMap = new HashMap<>();

        collectIds(fids, resultMap, fidList, groupIdMap, "fids");
        collectIds(nids, resultMap, nidList, groupIdMap, "nids");
        collectIds(kids, resultMap, kidList, groupIdMap, "kids");

        // 更新缓存
        ModuleIdManager.saveGroups();
        return resultMap;
    }

    /**
     * 收集IDs
     */
    private void collectIds(JSONArray idsArray,
                            Map<String, List<String>> resultMap, List<String> idList,
                            Map<String, String> groupIdMap, String mapKey) {
        // Groups are assigned by array index, not by the count of kept IDs. With 45 non-empty IDs,
        // the group IDs are those at indices 0, 20 and 40, batches are sent after indices 19 and
        // 39, and the last 5 are sent at the end. If index 0 is empty, IDs at indices 1 to 19 map
        // to a null group.
        if (idsArray == null || idsArray.length() <= 0) {
            // 空Array直接跳过
            return;
        }
        String groupId = null;
        for (int i = 0; i < idsArray.length(); i++) {
            String id = idsArray.optString(i);
            if (!TextUtils.isEmpty(id)) {
                idList.add(id);
                // 基于每列表索引，每20个取第一个为分组ID
                if (i % 20 == 0) {
                    groupId = id;
                }
                // ID和分组归属
                groupIdMap.put(id, groupId);

                // 20个ID则更新一次缓存
                if (groupIdMap.size() == 20) {
                    ModuleIdManager.addGroups(groupIdMap);
                    groupIdMap.clear();
                }
            }
        }

        // 如果列表有内容则放入结果
        if (idList.size() > 0) {
            resultMap.put(mapKey, idList);

            // 最后一组ID缓存
            if (groupIdMap.size() > 0) {
                ModuleIdManager.addGroups(groupIdMap);
                groupIdMap.clear();
            }
        }
    }
}
