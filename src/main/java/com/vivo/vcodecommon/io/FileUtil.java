package com.vivo.vcodecommon.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {
    /** The file's text, or null when it can't be read. */
    public static String readFile(File file) {
        try {
            return IoUtil.readString(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the text, making the folder first; false when it can't be written. */
    public static boolean writeFile(File file, String text) {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write((text == null ? "" : text).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtil.closeQuietly(out);
        }
    }
}
