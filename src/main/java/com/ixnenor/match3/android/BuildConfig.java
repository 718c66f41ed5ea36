package com.ixnenor.match3.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixnenor.match3.android";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.16";
  public static final int VERSION_CODE = 197;
}
