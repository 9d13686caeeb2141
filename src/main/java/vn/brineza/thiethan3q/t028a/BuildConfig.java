package vn.brineza.thiethan3q.t028a;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "vn.brineza.thiethan3q.t028a";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 26022400;
  public static final String VERSION_NAME = "1.1.1";
}
