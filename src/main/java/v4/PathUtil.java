package v4;

import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * Where the tracker keeps its files.
 */
public class PathUtil {

    private PathUtil() {
    }

    /** The directory of the events' cache files: filesDir/temp. */
    public static String getCacheDirPath() {
        return TrackerConfigImpl.getInstance().getContext().getFilesDir() + "/temp";
    }
}
