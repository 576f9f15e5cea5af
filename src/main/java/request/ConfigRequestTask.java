/*
 * Requests the configs of one module and turns the JSON reply into ModuleConfig objects.
 * BaseRequest drives the call. This class adds the moduleId query, a JSON body of app and device
 * facts, the 10000 ms timeout and type 1, which selects the "/configs" path. The parser never
 * returns null, so every reply that parses reaches the callback's onSuccess, possibly with an
 * empty list.
 */
package request;

import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigStore;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import callback.ConfigCallback;
import d1.BaseRequest;
import d1.RequestConfig;
import d1.ResponseParser;
import k1.Credential;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one module's configs. The reply's "data" is an array of configs, each with moduleId,
 * moduleVer, enabled, syncInterval (hours), pkgName and events ({eventId, postType}). A reply
 * without configs gives an empty list: the module's config did not change.
 */
public class ConfigRequestTask extends BaseRequest<List<ModuleConfig>> {
    public ConfigRequestTask(String moduleId, ConfigCallback<List<ModuleConfig>> callback) {
        // No credential is sent, and the callback serves as the request's listener.
        super(moduleId, null, callback);
    }

    @Override
    protected ResponseParser<List<ModuleConfig>> createParser() {
        return new ResponseParser<List<ModuleConfig>>() {
            @Override
            public List<ModuleConfig> parse(JSONObject response) {
                List<ModuleConfig> configs = new ArrayList<>();
                JSONArray data = response.optJSONArray("data");
                // A missing or non-array "data" ends the loop at once, which gives an empty list.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (item != null) {
                        configs.add(toModuleConfig(item));
                    }
                }
                return configs;
            }
        };
    }

    private ModuleConfig toModuleConfig(JSONObject item) {
        // A config without its own moduleId takes the one requested.
        ModuleConfig config = new ModuleConfig(item.optString("moduleId", moduleId));
        config.setModuleVer(item.optString("moduleVer", null));
        // enabled defaults to true, and a missing syncInterval keeps ModuleConfig's default
        // interval.
        config.setEnabled(item.optBoolean("enabled", true));
        config.getModule().setSyncConfigInterval(item.optInt("syncInterval",
                config.getModule().getSyncConfigInterval()));
        config.getModule().setPkgName(item.optString("pkgName", null));
        JSONArray events = item.optJSONArray("events");
        List<ModuleConfig.EventConfig> eventConfigs = new ArrayList<>();
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event == null) {
                continue;
            }
            // optString gives "" for a missing eventId, and a missing postType keeps the event's
            // default.
            ModuleConfig.EventConfig eventConfig = new ModuleConfig.EventConfig(event.optString("eventId"));
            eventConfig.setPostType(event.optString("postType", eventConfig.getPostType()));
            eventConfigs.add(eventConfig);
        }
        config.setEventConfigs(eventConfigs);
        return config;
    }

    @Override
    protected String buildUrl(String baseUrl, Credential credential) {
        try {
            // URL encoding keeps ids made of letters, digits and '-' as they are and escapes
            // anything else, so "a b" becomes "a+b".
            return baseUrl + "?moduleId=" + URLEncoder.encode(moduleId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so in practice this branch is not reached.
            return baseUrl;
        }
    }

    @Override
    protected RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .contentType("application/json;charset=utf-8")
                .timeout(ModuleConfigStore.getTimeout())
                .build();
    }

    @Override
    protected byte[] getBody() throws UnsupportedEncodingException {
        RequestConfigDto dto = new RequestConfigDto();
        v4.RequestParamsUtil.fillParams(dto);
        // JsonUtil serializes the DTO, and the JSON is sent as UTF-8 bytes to match the content
        // type set in createConfig.
        return JsonUtil.requestConfigDto2json(dto).getBytes("UTF-8");
    }

    @Override
    protected int getRequestType() {
        return 1;
    }
}
