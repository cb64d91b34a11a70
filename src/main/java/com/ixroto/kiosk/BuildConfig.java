package com.ixroto.kiosk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixroto.kiosk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.62";
  public static final int VERSION_CODE = 262;
}
