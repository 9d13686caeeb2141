/*
 * Holds fixed SDK values: platform and locale codes, remote config keys for each environment,
 * timer lengths in milliseconds, login method labels and notification keys. It also holds public
 * static flags that are not final. Those flags are process-wide state that any code can overwrite
 * at runtime, so the values shown are only their starting defaults.
 */
package vlive.sdk.game.constant;

    public class Constant {
        public static final String DATA3 = "89 109 104 103 94 98 48 48 98 50 48 52 102 103 104 116";
        public static final String PLATFORM_OS = "android";
        public static final String LOCALE = "vi";
        public static final String DEV_CONFIG_SDK_GAME_FIREBASE = "dev_config_sdk_game";
        public static final String PROD_CONFIG_SDK_GAME_FIREBASE = "prod_config_sdk_game";

        /**
         * All timers are in milliseconds; for example, 600000 is 10 × 60 × 1000, and
         * TIMER_INTERVAL is one second.
         */
        public static final long TIMER_10_MINUTES = 600000L;
        public static final long TIMER_15_MINUTES = 900000L;
        public static final long TIMER_30_MINUTES = 1800000L;
        public static final long TIMER_1_HOUR = 3600000L;
        public static final long TIMER_INTERVAL = 1000L;
        public static final long TIMER_2_MINUTES = 2 * 60 * 1000L;
        public static final long TIMER_30_SECOND = 1000 * 30L;
        /**
         * The email resend wait and the generic resend wait are both 180000 ms, three minutes; the
         * phone wait is 300000 ms, five minutes.
         */
        public static final long TIME_RE_SEND_OTP_EMAIL = 180000;
        public static final long TIME_RE_SEND_OTP_PHONE = 300000;
        public static final long TIME_RE_SEND_OTP = 3 * 60 * 1000; //180000
        public static final long TIME_COUNT_DOWN_INTERVAL = 1000; //1000


        /**
         * Values are mixed-case labels; refresh-token login uses Refresh and username login uses
         * UserName.
         */
        public static final String LOGIN_METHOD_FACEBOOK = "Facebook";
        public static final String LOGIN_METHOD_GOOGLE = "Google";
        public static final String LOGIN_METHOD_REFRESH_TOKEN = "Refresh";
        public static final String LOGIN_METHOD_FAST = "Fast";
        public static final String LOGIN_METHOD_USER_NAME = "UserName";
        public static final String LOGIN_METHOD_REGISTER = "Register";

        public static final String DEVELOPER = "118 116 118 108 105 118 101";

        public static boolean OrientationPortrait = false;
        public static boolean isShowBtnCloseLogin = true;
        public static boolean isShowDev = true;
        public static boolean isShowLogo = true;
        public static boolean isShowFloatingButton = false;
        public static boolean isShowVerifyPhoneNumber = false;
        public static boolean isDeveloper = false;
        public static boolean isShowChangeLangue = false;
        public static boolean isShowUpdateInfoEvent = false;

        public static final String URL_POLICY = "https://www.sdk.example/privacy-policy";
        public static final String URL_TERMS = "https://www.sdk.example/term-of-service";

        /**
         * This is a boxed Long, so compare it with equals rather than == against other Long
         * objects.
         */
        public static final Long DEVELOPER_ID = 2680000001L;

        public static final String KEY_NOTIFICATION_TRACK_ID = "trackId";
        public static final String KEY_NOTIFICATION_SENDER_TRACK_ID = "senderTrackId";


        public static final String POSITION_X = "POSITION_X";
        public static final String POSITION_Y = "POSITION_Y";

    }
