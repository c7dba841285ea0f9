package com.bellatia.flashlight;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bellatia.flashlight";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2003_2022";
  public static final int VERSION_CODE = 58;
}
