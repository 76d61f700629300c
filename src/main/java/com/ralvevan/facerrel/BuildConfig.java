package com.ralvevan.facerrel;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.sampledev.facerrel.facer_zY2cvxjyDd";
  public static final String BUILD_TYPE = "individualRelease";
  public static final String FLAVOR = "designerCollection";
  public static final int VERSION_CODE = 927;
  public static final String VERSION_NAME = "2.4.0_927_designerCollectionIndividualRelease";
}
