package com.calnerix.mcsthdyhd;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
