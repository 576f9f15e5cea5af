package sync;

public class SyncConstants {
    /** Hours between two config fetches of a module, unless its config says otherwise. */
    public static final int DEFAULT_INTERVAL = 24;
}
