package com.gardavan.ultimateweaponsimulator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.arrowbattleffstickman2.twoplayergames";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "stickmanarcher2";

  public static final int VERSION_CODE = 7;

  public static final String VERSION_NAME = "1.07";
}
