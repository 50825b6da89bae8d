/*
 * Compile-time build constants: a release, non-debug build with its application id, flavor,
 * version code and version name.
 */
package com.pellenex;

public final class LiveTvBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pellenex.tv.long";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "twlong";
  public static final int VERSION_CODE = 30200;
  public static final String VERSION_NAME = "3.02.00";
}
