package com.evtaren.app.trafficcam;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evtaren.app.trafficcam.sg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sgCam";
  public static final int VERSION_CODE = 112;
  public static final String VERSION_NAME = "1.0.12";
}
