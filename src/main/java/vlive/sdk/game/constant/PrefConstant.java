/*
 * Lists string keys for stored SDK values: credentials and tokens, device and locale data, push
 * and topic ids, ad attribution fields, account ids, service base URLs and app info from remote
 * config, first-launch and version markers, and maintenance and tracking data. Each constant only
 * names a key. Data is found by the string, so changing a value makes lookups miss entries stored
 * under the old string.
 */
package vlive.sdk.game.constant;

public class PrefConstant {
    public static final String DATA2 = "77 100 100 85 114 78 101 41 112 110 54 57 55 77";
    public static final String PREF_SDK_NAME = "VTV_LIVE_SDK";
    public static final String PREF_USER_NAME = "PREF_USER_NAME";
    public static final String PREF_PASSWORD = "PREF_PASSWORD";
    public static final String PREF_ACCESS_TOKEN = "PREF_ACCESS_TOKEN";
    public static final String PREF_ID_TOKEN = "PREF_ID_TOKEN";
    public static final String PREF_REFRESH_TOKEN = "PREF_REFRESH_TOKEN";
    /**
     * Key strings do not always match constant names: PREF_DEVICE_ID uses DEVICE_ID and
     * PREF_OS_VERSION uses OS_VERSION, without the PREF_ prefix, and PREF_REQUIRE_SECURITY_LEVEL
     * below does the same.
     */
    public static final String PREF_DEVICE_ID = "DEVICE_ID";
    public static final String PREF_LOCALE = "PREF_LOCALE";
    public static final String PREF_OS_VERSION = "OS_VERSION";
    public static final String PREF_IPV4 = "PREF_IPV4";
    public static final String PREF_REQUIRE_SECURITY_LEVEL = "REQUIRE_SECURITY_LEVEL";
    public static final String PREF_PUSH_ID = "PREF_PUSH_ID";

    public static final String PREF_IS_DEVELOPER = "PREF_IS_DEVELOPER";

    /**
     * This is a different string from PREF_PUSH_ID, so a push id and a registered push id are kept
     * as separate entries.
     */
    public static final String PREF_REGISTERED_PUSH_ID = "PREF_REGISTERED_PUSH_ID";
    /**
     * Attribution keys use short camelCase strings, unlike the upper-case PREF_ style used
     * elsewhere.
     */
    public static final String PREF_KEY_MEDIA_SOURCE = "mediaSource";
    public static final String PREF_KEY_ADID = "adid";
    public static final String PREF_KEY_CAMPAIGN = "campaign";
    public static final String PREF_KEY_ADSET = "adset";
    public static final String PREF_KEY_ADS_CHANNEL = "adsChannel";
    public static final String PREF_KEY_CONVERSION_TYPE = "conversionType";
    public static final String PREF_FCM_TOPICS_1 = "PREF_FCM_TOPICS_1";
    public static final String PREF_FCM_TOPICS_2 = "PREF_FCM_TOPICS_2";
    /**
     * Account id and account name are stored under separate keys.
     */
    public static final String PREF_ACCOUNT_ID = "PREF_ACCOUNT_ID";
    public static final String PREF_ACCOUNT_NAME = "PREF_ACCOUNT_NAME";

    public static final String PREF_IS_AUTHEN_GAME = "PREF_IS_AUTHEN_GAME";

    /**
     * The domain and each of the four service base URLs below have their own key, one per service:
     * authen, payment, hub and translate.
     */
    public static final String PREF_CONFIG_DOMAIN = "PREF_CONFIG_DOMAIN";

    public static final String PREF_CONFIG_SDK_AUTHEN_API_BASE_URL = "PREF_CONFIG_SDK_AUTHEN_API_BASE_URL";
    public static final String PREF_CONFIG_SDK_PAYMENT_API_BASE_URL = "PREF_CONFIG_SDK_PAYMENT_API_BASE_URL";
    public static final String PREF_CONFIG_SDK_HUB_API_BASE_URL = "PREF_CONFIG_SDK_HUB_API_BASE_URL";
    public static final String PREF_CONFIG_SDK_TRANSLATE_API_BASE_URL = "PREF_CONFIG_SDK_TRANSLATE_API_BASE_URL";

    /**
     * This group shares the PREF_CONFIG_SDK_APP_INFO_ prefix, with one key per app-info field,
     * such as client id, secret, scope, language list and version.
     */
    public static final String PREF_CONFIG_SDK_APP_INFO_ACCESS_TOKEN_TIKTOK = "PREF_CONFIG_SDK_APP_INFO_ACCESS_TOKEN_TIKTOK";
    public static final String PREF_CONFIG_SDK_APP_INFO_ACHIEVED_VIPS = "PREF_CONFIG_SDK_APP_INFO_ACHIEVED_VIPS";
    public static final String PREF_CONFIG_SDK_APP_INFO_ACHIEVED_LEVELS = "PREF_CONFIG_SDK_APP_INFO_ACHIEVED_LEVELS";
    public static final String PREF_CONFIG_SDK_APP_INFO_TIKTOK_APP_ID = "PREF_CONFIG_SDK_APP_INFO_TIKTOK_APP_ID";
    public static final String PREF_CONFIG_SDK_APP_INFO_APPLE_CLIENT_ID = "PREF_CONFIG_SDK_APP_INFO_APPLE_CLIENT_ID";
    public static final String PREF_CONFIG_SDK_APP_INFO_GOOGLE_WEB_CLIENT_ID = "PREF_CONFIG_SDK_APP_INFO_GOOGLE_WEB_CLIENT_ID";
    public static final String PREF_CONFIG_SDK_APP_INFO_PACKAGE_ID = "PREF_CONFIG_SDK_APP_INFO_PACKAGE_ID";
    public static final String PREF_CONFIG_SDK_APP_INFO_LANGUAGE_LIST = "PREF_CONFIG_SDK_APP_INFO_LANGUAGE_LIST";
    public static final String PREF_CONFIG_SDK_APP_INFO_SCOPE = "PREF_CONFIG_SDK_APP_INFO_SCOPE";
    public static final String PREF_CONFIG_SDK_APP_INFO_SITE_KEY = "PREF_CONFIG_SDK_APP_INFO_SITE_KEY";
    public static final String PREF_CONFIG_SDK_APP_INFO_CLIENT_SECRET = "PREF_CONFIG_SDK_APP_INFO_CLIENT_SECRET";
    public static final String PREF_CONFIG_SDK_APP_INFO_EVENT_COUNT_DOWN = "PREF_CONFIG_SDK_APP_INFO_EVENT_COUNT_DOWN";
    public static final String PREF_CONFIG_SDK_APP_INFO_AF_DEV_KEY = "PREF_CONFIG_SDK_APP_INFO_AF_DEV_KEY";
    public static final String PREF_CONFIG_SDK_APP_INFO_APP_ID = "PREF_CONFIG_SDK_APP_INFO_APP_ID";
    public static final String PREF_CONFIG_SDK_APP_INFO_APP_CODE = "PREF_CONFIG_SDK_APP_INFO_APP_CODE";
    public static final String PREF_CONFIG_SDK_APP_INFO_CLIENT_ID = "PREF_CONFIG_SDK_APP_INFO_CLIENT_ID";
    public static final String PREF_CONFIG_SDK_APP_INFO_PLATFORM_OS = "PREF_CONFIG_SDK_APP_INFO_PLATFORM_OS";
    public static final String PREF_CONFIG_SDK_APP_INFO_VERSION = "PREF_CONFIG_SDK_APP_INFO_VERSION";
    public static final String PREF_CONFIG_SDK_APP_INFO_MULTILINGUAL = "PREF_CONFIG_SDK_APP_INFO_MULTILINGUAL";
    /**
     * This is a separate key from PREF_LOCALE above.
     */
    public static final String PREF_CONFIG_SDK_APP_INFO_LOCALE = "PREF_CONFIG_SDK_APP_INFO_LOCALE";
    public static final String PREF_IS_FIRST_LAUNCH = "PREF_IS_FIRST_LAUNCH";
    public static final String PREF_KEY_OTP = "PREF_KEY_OTP";


    /**
     * PREF_NAME_GAME_ACTIVITY and PREF_ACTIVITY_NAME have different strings, so they are two
     * entries, not aliases.
     */
    public static final String PREF_LAST_VERSION = "PREF_LAST_VERSION";
    public static final String PREF_NAME_GAME_ACTIVITY = "PREF_NAME_GAME_ACTIVITY";
    public static final String PREF_ACTIVITY_NAME = "PREF_ACTIVITY_NAME";
    /**
     * key_tracking_list and PREF_TRACKING_LIST below are also different strings, and therefore
     * different entries.
     */
    public static final String KEY_TRACKING_LIST = "key_tracking_list";
    /**
     * These three use bare provider names as keys.
     */
    public static final String PREF_GOOGLE = "GOOGLE";
    public static final String PREF_FACEBOOK = "FACEBOOK";
    public static final String PREF_APPLE = "APPLE";


    /**
     * The maintenance message and the maintenance flag are kept under separate keys.
     */
    public static final String PREF_MAX_REQUEST_PERMISSION_NOTIFICATION = "PREF_MAX_REQUEST_PERMISSION_NOTIFICATION";
    public static final String PREF_MAINTAINED_MESSAGE = "PREF_MAINTAINED_MESSAGE";
    public static final String PREF_MAINTAINED = "PREF_MAINTAINED";
    public static final String PREF_TRACKING_LIST = "PREF_TRACKING_LIST";

}
