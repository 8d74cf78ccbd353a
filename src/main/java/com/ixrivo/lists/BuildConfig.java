package com.ixrivo.lists;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixrivo.lists";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 105003;
  public static final String VERSION_NAME = "1.5.3";
}
