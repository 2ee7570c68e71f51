package brarivio.future.cn.brarivio;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "brarivio.future.cn.brarivio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhusx";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
