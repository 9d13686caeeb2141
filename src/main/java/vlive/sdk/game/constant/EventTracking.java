/*
 * Names the SDK's own tracking events: app lifecycle, install and first launch, login flow,
 * purchases, retention days, VIP and level milestones, upgrades and play time.
 */
package vlive.sdk.game.constant;

public class EventTracking {
    // define EVENT_TYPE
    public static final String EVENT_APP_LAUNCH = "af_app_launch";
    public static final String EVENT_APP_CLOSE = "af_app_close";
    public static final String EVENT_INSTALL = "af_install";
    public static final String EVENT_OPEN_LOGIN = "af_open_login";
    public static final String EVENT_CLICK_LOGIN = "af_click_login";
    /**
     * Several constant names differ from their values; for example, EVENT_LOGIN_TYPE sends
     * af_login_method, so search logs by the value, not by the name.
     */
    public static final String EVENT_LOGIN_TYPE = "af_login_method";                                                        // Tracking login method
    public static final String EVENT_LOGIN_ERROR = "af_login_error";                                                        // Tracking login error
    public static final String EVENT_FIRST_LAUNCH = "af_first_launch";                                                      // First time open app
    public static final String EVENT_VIP_ACHIEVEMENT = "af_vip_achievement";                                                // User reach vip number in game
    public static final String EVENT_LEVEL_ACHIEVEMENT = "af_level_achievement";                                            // User reach level in game
    /**
     * Likewise, EVENT_OPEN_PURCHASE_SCREEN sends af_open_payment_screen, and EVENT_FINISH_PURCHASE
     * sends af_purchase, which is distinct from af_payment_success.
     */
    public static final String EVENT_OPEN_PURCHASE_SCREEN = "af_open_payment_screen";                                       // Tracking opened payment screen
    public static final String EVENT_CANCEL_PURCHASE = "af_cancel_purchase";                                                // Tracking user's cancel payment
    public static final String EVENT_PAYMENT_SUCCESS = "af_payment_success";
    public static final String EVENT_FINISH_PURCHASE = "af_purchase";                                                       // Tracking finish payment
    public static final String EVENT_ERROR_PURCHASE = "af_error_purchase";                                                  // Tracking error payment
    /**
     * Retention markers exist only for days 1, 3 and 7.
     */
    public static final String EVENT_RETENTION_D1 = "af_retention_d1";
    public static final String EVENT_RETENTION_D3 = "af_retention_d3";
    public static final String EVENT_RETENTION_D7 = "af_retention_d7";
    /**
     * Login success sends the short name af_login, which is distinct from af_click_login and
     * af_login_method.
     */
    public static final String EVENT_LOGIN_SUCCESS = "af_login";
    public static final String EVENT_LOGOUT_SUCCESS = "af_logout";
    public static final String EVENT_UPGRADE_VERSION_SUCCESS = "af_upgrade_version_success";
    public static final String EVENT_PLAY_TIME = "af_play_time";
    /**
     * These values are distinct from af_vip_achievement and af_level_achievement, so renaming
     * either pair does not affect the other.
     */
    public static final String EVENT_VIP_ACHIEVED_AT = "af_vip_achieved_at";
    public static final String EVENT_LEVEL_ACHIEVED_AT = "af_level_achieved_at";

}
