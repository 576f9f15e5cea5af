package com.vivo.vcodeimpl.bean;

import java.util.List;

/**
 * Module ids kept for compatibility, by layer: F, N and K. Read from the assets by JsonUtil.
 */
public class CompatModulesId {
    private List<String> fCompat;
    private List<String> nCompat;
    private List<String> kCompat;

    public List<String> getfCompat() {
        return fCompat;
    }

    public List<String> getnCompat() {
        return nCompat;
    }

    public List<String> getkCompat() {
        return kCompat;
    }

    /**
     * The module type of a compat id: 3 (F), 2 (N), 1 (K), or 0 when it is in no list.
     */
    public int getLayer(String moduleId) {
        if (fCompat != null && fCompat.contains(moduleId)) {
            return 3;
        } else if (nCompat != null && nCompat.contains(moduleId)) {
            return 2;
        } else if (kCompat != null && kCompat.contains(moduleId)) {
            return 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "[F = " + fCompat + ", N = " + nCompat + ", K = " + kCompat + "]";
    }
}
