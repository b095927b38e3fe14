package com.zensaria;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
