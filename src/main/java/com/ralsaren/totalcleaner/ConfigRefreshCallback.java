package com.ralsaren.totalcleaner;

import app.ads.AdManager;

public final class ConfigRefreshCallback implements AppConfig.PendingTask {
  public static final ConfigRefreshCallback INSTANCE = new ConfigRefreshCallback();

  @Override
  public final void run() {
    AdManager adManager = AdManager.INSTANCE;
    // Copies the splash delay (remote noInterstitialDuration) from the current AppConfig instance
    // into the ad settings each time it runs.
    AdManager.config.setNoInterstitialDuration(AppConfig.getInstance().noInterstitialMillis);
  }
}
