package com.vivo.vcodecommon.cache;

import java.io.File;

/**
 * A cache file and the id its name carries.
 */
public class CacheFile {
    private final File file;
    private final String id;

    public CacheFile(File file, String id) {
        this.file = file;
        this.id = id;
    }

    public File getFile() {
        return file;
    }
}
