package com.vivo.vcode.bean;

/**
 * A module known to the tracker: its id, the package that carries it, its type (1 the app's own
 * module, 2 an installed package's module, 3/4/5 F/N/K placeholders) and its version code.
 */
public class ModuleInfo {
    private String moduleId;
    private String pkgName;
    private int type;
    private long versionCode;

    public ModuleInfo(String moduleId, String pkgName, int type, long versionCode) {
        this.moduleId = moduleId;
        this.pkgName = pkgName;
        this.type = type;
        this.versionCode = versionCode;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getType() {
        return type;
    }

    public long getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        return "[moduleId = " + moduleId + ", pkgName = " + pkgName + ", type = " + type
                + ", versionCode = " + versionCode + "]";
    }
}
