/*
 * Runs a one-tap boost without the icon animation. A rotating image spins while a worker thread
 * runs boostMemory; showResults then runs on the UI thread, stops the spin, swaps the boosting
 * section for the results and shows the freed amount. Placements arrive by name in the intent, and
 * the banner one is optional and loaded at start. showResults adds the native placement only while
 * the ad container is still not visible. Back is ignored until the results are shown.
 */
package com.ralsaren.totalcleaner.boosting;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.analytics.AnalyticsHelper;
import ads.AdPlacement;

import com.ralsaren.totalcleaner.ExtendActionClickListener;
import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import ads.mediation.AdAdapter;

public class SilentBoostingActivity extends MyActivity {

  public AdPlacement nativePlacement;
  public AdPlacement interPlacement;
  public AdPlacement bannerPlacement;
  public View boostingSection;
  public View resultsSection;
  public ImageView progressBackground;
  public TextView ramReleasedText;
  /**
   * -1 until the worker thread stores the result; showResults runs only after that store.
   */
  public long releasedBytes = -1;
  public FrameLayout adContainer;
  public LinearLayout topSection;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayout(R.layout.activity_one_tap_boost);

    AnalyticsHelper.logEventInternal("boost_screen_opened", null);

    String nativePlacementName = getIntent().getStringExtra("placementNameNative");
    nativePlacement = application.appSettings.getPlacement(nativePlacementName);

    String interPlacementName = getIntent().getStringExtra("placementNameInter");
    interPlacement = application.appSettings.getPlacement(interPlacementName);

    String bannerPlacementName = getIntent().getStringExtra("placementNameBanner");
    // The banner name is optional; without it bannerPlacement stays null and no ad loads at start.
    if (bannerPlacementName != null) {
      bannerPlacement = application.appSettings.getPlacement(bannerPlacementName);
    }

    if (getIntent().getBooleanExtra("isFromIconMenu", false)) {
      AnalyticsHelper.logEventInternal("iconMenu_boost_clicked", null);
    }

    boostingSection = findViewById(R.id.ll_boostingSection);
    resultsSection = findViewById(R.id.ll_resultsSection);
    progressBackground = findViewById(R.id.iv_progressBarBackground);
    ramReleasedText = findViewById(R.id.tv_ramReleased);
    adContainer = findViewById(R.id.fl_adContainer);
    topSection = findViewById(R.id.ll_topSection);

    ImageView closeButton = findViewById(R.id.iv_close);
    closeButton.setOnClickListener(new ExtendActionClickListener(this, 6));

    // Only the boosting section is visible at start.
    topSection.setVisibility(View.GONE);
    resultsSection.setVisibility(View.GONE);
    adContainer.setVisibility(View.GONE);

    Animation rotation = AnimationUtils.loadAnimation(application, R.anim.rotate_center);
    // Turns continuously at a constant speed, one second per run, until showResults clears it.
    rotation.setRepeatCount(Animation.INFINITE);
    rotation.setInterpolator(new LinearInterpolator());
    rotation.setDuration(1000);
    progressBackground.startAnimation(rotation);

    if (bannerPlacement != null) {
      loadAdIntoGroup(adContainer, bannerPlacement);
    }

    // Stops the background apps on a worker thread, then shows how much RAM that freed.
    new Thread(() -> {
      releasedBytes = application.ramMonitor.boostMemory();
      runOnUiThread(this::showResults);
    }).start();
  }

  public final void showResults() {
    topSection.setVisibility(View.VISIBLE);
    progressBackground.clearAnimation();
    boostingSection.setVisibility(View.GONE);
    resultsSection.setVisibility(View.VISIBLE);
    String ramReleased;
    // A positive count is formatted as a short size; 0 or less gives the generic message.
    if (releasedBytes > 0) {
      String releaseSize = Formatter.formatShortFileSize(this, releasedBytes);
      ramReleased = String.format(application.getString(R.string.oneTapBoost_ramReleased_msg), releaseSize);
    } else {
      ramReleased = getString(R.string.oneTapBoost_ramFreedAbstract_msg);
    }
    ramReleasedText.setText(ramReleased);

    // A visible container means an ad is already shown, so the native ad is not added on top of
    // it.
    if (adContainer.getVisibility() != View.VISIBLE) {
      View adView = inflateAdView(AdAdapter.BannerSize.MEDIUM, nativePlacement);
      if (adView != null) {
        adContainer.addView(adView);
        adContainer.setVisibility(View.VISIBLE);
      }
    }

    AdManager.INSTANCE.registerUserAction();
  }

  @Override
  public void finish() {
    super.finish();
    // Swaps the default close transition for a fade.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @Override
  public void onBackPressed() {
    // The boosting section is hidden only by showResults, so back does nothing while the boost is
    // running.
    boolean isResultsShown = findViewById(R.id.ll_boostingSection).getVisibility() == View.GONE;
    if (isResultsShown) {
      super.onBackPressed();
    }
  }

}
