package com.tencent.qqlivexiaomi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.qqlivexiaomi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "un";
  public static final int VERSION_CODE = 2019100990;
  public static final String VERSION_NAME = "v2019100990";
}
