package com.quadanix.TankModAddon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quadanix.TankModAddon";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "v.1.2.42";
  public static final int VERSION_CODE = 1242;
}
