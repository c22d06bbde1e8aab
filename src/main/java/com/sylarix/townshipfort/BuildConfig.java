package com.sylarix.townshipfort;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.sylarix.township";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleMulti";
  public static final int VERSION_CODE = 5710;
  public static final String VERSION_NAME = "5.7.1";
  public static final String FLAVOR_abi = "multi";
  public static final String FLAVOR_store = "google";
}
