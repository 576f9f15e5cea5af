package com.vivo.vcode.interf.config;

import java.util.List;

/**
 * What the tracker asks of the module configs: the events a module may report, the apps with
 * an enabled config, and whether a module's config is fresh (or its id illegal).
 */
public interface IModuleConfig {
    List<String> getPermittedEventIds(String moduleId);

    List<String> getPermittedApps();

    boolean hasUpdatedConfigOrIllegal(String moduleId);
}
