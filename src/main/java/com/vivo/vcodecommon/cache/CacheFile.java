package com.vivo.vcodecommon.cache;

import java.io.File;

/**
 * A cache file and the id its name carries.
 */
public class CacheFile {
    private final File file;

    public CacheFile(File file, String id) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
