/*
 * Compile-time build constants: a release, non-debug build with no flavor, plus its application id
 * and version.
 */
package com.pellenex.tv;

public final class TvBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pellenex.tv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10002;
  public static final String VERSION_NAME = "1.00.02";
}
