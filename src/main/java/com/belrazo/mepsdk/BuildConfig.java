package com.belrazo.mepsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.belrazo.mepsdk";
  public static final String LIBRARY_PACKAGE_NAME = "com.belrazo.mepsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "api";
  public static final int VERSION_CODE = 200626;
  public static final String VERSION_NAME = "6.12.2";
  public static final boolean EMBEDDED_SDK = true;
  public static final boolean ENABLE_TA_MODE = false;
  public static final boolean ENABLE_STARRING = false;
  public static final boolean HIDE_INACTIVE_RELATION_CHAT = false;
  public static final String GOOGLE_WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID";
}
