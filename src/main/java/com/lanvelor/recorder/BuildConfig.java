package com.lanvelor.recorder;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvelor.recorder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "snapshoot";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.1.3";
  public static final boolean ENABLE_TEST = false;
}
