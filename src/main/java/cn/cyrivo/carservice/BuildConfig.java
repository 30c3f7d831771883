package cn.cyrivo.carservice;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
