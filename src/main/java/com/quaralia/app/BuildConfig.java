package com.quaralia.app;

/**
 * Build constants of the framework's app module (the first commit lacks this generated file; AppUtils and
 * SsoRequestHelper read VERSION_NAME by reflection). The version is the framework's, as core.structure gives it.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.quaralia.app";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "8.2.1.5";
}
