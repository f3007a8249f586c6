package com.renviro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.renviro.apsard2020";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "apsard";
  public static final int VERSION_CODE = 78;
  public static final String VERSION_NAME = "1.0.78 (20200110-071107)";
}
