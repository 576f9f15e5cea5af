package util;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodeimpl.core.ModuleIdManager;

/**
 * Makes a module of a package that was just added or replaced known to the tracker, as a package
 * removal takes it out again.
 */
public class ModuleRegistry {
    public static void register(ModuleInfo info) {
        ModuleIdManager.addModule(info);
    }
}
