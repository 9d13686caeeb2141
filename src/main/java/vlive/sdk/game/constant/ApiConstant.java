/*
 * Holds the config server base URL for each environment and the relative endpoint paths that are
 * joined onto API base URLs. Paths carry no leading slash. They are grouped by area: token and
 * user info, account updates, translations, OTP and forgot-password, and game services.
 */
package vlive.sdk.game.constant;

public class ApiConstant {

    public static final String DEV_CONFIG_URL_API = "https://dev-app-config.sdk.example/";
    public static final String PROD_CONFIG_URL_API = "https://config.api.example";

    public static final String PATH_CONFIG_URL_API = "v1/remote-config/sdk-config";

    /**
     * Login and token refresh share one path, so only the request content can tell the two calls
     * apart.
     */
    public static final String PATH_LOGIN_SDK = "oauth2/token";
    public static final String PATH_REFRESH_TOKEN = "oauth2/token";
    public static final String PATH_USER_INFO = "oauth2/me";
    public static final String PATH_LOGOUT_NEW = "oauth2/token/revocation";

    /**
     * These account changes use the accounts/ prefix, except the forgot-password update, which
     * sits under auth/ with the other forgot-password paths.
     */
    public static final String PATH_CHANGE_PASSWORD = "accounts/update/password";
    public static final String PATH_UPDATE_PASSWORD_FORGOT = "auth/forgot-password/update-password";
    public static final String PATH_TRANSFER_ACCOUNT = "accounts/update/username";
    public static final String PATH_DEACTIVATE = "accounts/deactivate";
    public static final String PATH_UPDATE_BIRTHDAY = "accounts/update/profile";
    public static final String PATH_UPDATE_PROFILE_AND_PASSPORT = "accounts/update/profile_and_passport";
    public static final String PATH_TRANSLATION = "translations";
    public static final String PATH_TRANSLATION_BY_KEY = "translations/by-key";

    public static final String PATH_GET_IPV4 = "authen-service/infos/getclientip";

    /**
     * Sending and confirming an OTP differ only by a trailing /confirm, with one pair for email
     * and one for phone.
     */
    public static final String PATH_SEND_EMAIL_OTP = "accounts/otp/email";
    public static final String PATH_SEND_PHONE_OTP = "accounts/otp/phone";
    public static final String PATH_VERIFY_OTP_EMAIL = "accounts/otp/email/confirm";
    public static final String PATH_VERIFY_OTP_PHONE = "accounts/otp/phone/confirm";
    public static final String PATH_UPDATE_PASSPORT = "accounts/update/passport";


    /**
     * These share the auth/forgot-password prefix with the update-password path above.
     */
    public static final String PATH_FORGOT_PASSWORD_OTP = "auth/forgot-password/send-otp";
    public static final String PATH_FORGOT_PASSWORD_VERIFY = "auth/forgot-password/verify-otp";

    /**
     * Game
     */
    public static final String PATH_GAME_AUTH = "auth/authenticate";
    /**
     * Game paths mix several prefixes (v2/, payment/, payment-service/gate/api/,
     * service-account-character/, auth/) rather than sharing one. Order creation and confirmation
     * both sit under payment-service/gate/api/iap/, and the two v2/notifications paths differ only
     * in their last segment.
     */
    public static final String PATH_GAME_ADD_PUSH_ID = "v2/notifications/tokens";
    public static final String PATH_GAME_LIST_PRODUCTS = "payment/GetIapProduct";
    public static final String PATH_GAME_CREATE_ORDER = "payment-service/gate/api/iap/initorder_oidc";
    public static final String PATH_GAME_CONFIRM_IAP_NEW = "payment-service/gate/api/iap/confirm_oidc";
    public static final String PATH_GAME_MAP_USER = "service-account-character/on-selected";
    public static final String PATH_GAME_RETENTION = "auth/retention-day";
    public static final String PATH_GAME_TRACKING_NOTIFICATION = "v2/notifications/events";
    public static final String PATH_GAME_CHECK_MAINTAIN = "service/app-config";
    public static final String PATH_GAME_CHECK_CHARACTER_GIFT = "v2/security-verify-gift/check";
    public static final String PATH_GAME_RECEIVE_GIFT = "v2/security-verify-gift/receive";
    public static final String PATH_REGISTER = "auth/register";

    public static final String DATA1 = "85 68 52 87 80 117 107 118 51 68 49 50 50 77 87 81";
}
