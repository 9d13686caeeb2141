/*
 * Shared settings of the tracking module: the mutable debug flag, and the fixed names and URLs
 * used to choose the tracking server.
 */
package vn.seldalia.sdk.tracking.game.constanext;

public class Constant {
    /**
     * Set through VLiveTracking.setDebug. When true, LogExt prints in the Production environment too.
     */
    public static boolean Debug = false;

    /**
     * Base URLs of the tracking server, one per environment (placeholders, each ending in "/").
     */
    public static final String DEV_TRACKING_BASE_URL = "https://tracking-dev.sdk.example/";
    /**
     * Used whenever the environment is not Development, including when none was set.
     */
    public static final String PROD_TRACKING_BASE_URL = "https://tracking.sdk.example/";

    /**
     * Name of the host app's manifest meta-data whose value, when present and not empty, replaces
     * the base URL of the environment.
     */
    public static final String META_DATA_TRACKING_BASE_URL = "vn.seldalia.sdk.tracking.game.TRACKING_BASE_URL";
}
