package vn.brineza.thiethan3q.t028a;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int ic_stat_ic_notification = 0x7f070105;
    public static final int icon = 0x7f070109;
    public static final int smallicon = 0x7f070163;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f11001c;
    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f11002f;
    public static final int com_google_firebase_crashlytics_version_control_info = 0x7f110030;
    public static final int default_web_client_id = 0x7f11005c;
    public static final int facebook_app_id = 0x7f110064;
    public static final int facebook_client_token = 0x7f110065;
    public static final int fb_login_protocol_scheme = 0x7f110069;
    public static final int gcm_defaultSenderId = 0x7f11006b;
    public static final int google_api_key = 0x7f11006d;
    public static final int google_app_id = 0x7f11006e;
    public static final int google_crash_reporting_api_key = 0x7f11006f;
    public static final int google_storage_bucket = 0x7f110070;
    public static final int project_id = 0x7f1100e0;
  }

  public static final class xml {
    private xml() {}

    public static final int vtvlive_config_sdk_game_defaults = 0x7f14000a;
  }
}
