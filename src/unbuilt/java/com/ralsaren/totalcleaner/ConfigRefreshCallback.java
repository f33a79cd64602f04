package com.ralsaren.totalcleaner;

import app.ads.AdManager;

public final class ConfigRefreshCallback implements AppConfig.Task2 {
  public static final ConfigRefreshCallback INSTANCE = new ConfigRefreshCallback();

  @Override
  public final void run() {
    AdManager adManager = AdManager.INSTANCE;
    // Copies the splash delay from the current AppConfig instance into the ad settings each time
    // it runs.
    AdManager.config.splashDelayMillis = AppConfig.getInstance().splashDelayMillis;
  }
}
