/*
 * Keeps module configs in one static in-memory map keyed by module id, shared by every caller in
 * the process and safe for concurrent reads and writes. A null id reads as null, and a put with a
 * null id or config is dropped. getConfigs returns a snapshot copy.
 */
package cache;

import com.vivo.vcodeimpl.config.ModuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The module configs held in memory, by module id. ModuleConfigStore keeps its configs here.
 */
public class ModuleConfigCache {
    /**
     * ConcurrentHashMap rejects null keys and values, which is why both getConfig and putConfig
     * screen out nulls before touching it.
     */
    private static final Map<String, ModuleConfig> CONFIGS = new ConcurrentHashMap<>();

    public static ModuleConfig getConfig(String moduleId) {
        return moduleId == null ? null : CONFIGS.get(moduleId);
    }

    public static void putConfig(String moduleId, ModuleConfig config) {
        if (moduleId != null && config != null) {
            CONFIGS.put(moduleId, config);
        }
    }

    public static List<ModuleConfig> getConfigs() {
        // The copy is detached from the map, so later puts don't show in a list already returned;
        // its order is not defined.
        return new ArrayList<>(CONFIGS.values());
    }
}
