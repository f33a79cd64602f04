/*
 * Runs the animated memory-boost screen. onCreate collects the launchable apps, minus ignored ones
 * and this app, trims the list below 20 and starts a worker thread that stores the freed byte
 * count in releasedBytes. After the first layout change a task is posted on the icon-fall view;
 * when the icon fall finishes, BoostFinishListener starts animateNextIcon, which uses up
 * boostItems one animation at a time while the progress circle advances. When the list is empty,
 * showResultAndFinish passes a summary and both ad placements to MainActivity and closes this
 * screen.
 */
package com.ralsaren.totalcleaner.boosting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;
import ads.AdPlacement;
import app.tasks.DispatchRunnable;
import app.utils.AppScanner;
import app.utils.CommonUtils;

import com.ralsaren.totalcleaner.AppConfig;
import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.MainActivity;
import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.view.CircularProgressView;
import com.ralsaren.totalcleaner.view.IconfallView;
import com.totalcleanerlite.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import task.ChainTask;

public class BoostActivity extends MyActivity {
  public AdPlacement nativePlacement;
  public AdPlacement interPlacement;
  public CircularProgressView progressView;
  public ImageView appIcon;
  public ImageView nextAppIcon;
  public TextView statusText;
  /**
   * Queue of apps still to animate. animateNextIcon removes from the head, so remaining size
   * against totalApps gives the progress.
   */
  public List<AppEntry> boostItems = new ArrayList<>();
  /**
   * Set once in onCreate after trimming. It is the denominator of the percent, and that percent is
   * only computed after at least one item existed, so it is then above zero.
   */
  public int totalApps;
  public ViewGroup adContainer;
  public Shader progressGradient;
  public Shader lightGradient;
  public long startTime = -1;
  /**
   * Written by the boost thread and read on the UI thread, hence volatile. It stays at its default
   * 0 until the thread finishes, which selects the generic result message.
   */
  public volatile long releasedBytes;

  /**
   * Placements travel as names and onCreate resolves them again with appSettings.getPlacement. Both
   * arguments must be non-null because their name is read.
   */
  public static Intent createIntent(Context context, AdPlacement nativePlacement, AdPlacement interPlacement) {
    Intent intent = new Intent(context, BoostActivity.class);
    intent.putExtra("placementNameNative", nativePlacement.name);
    intent.putExtra("placementNameInter", interPlacement.name);
    return intent;
  }

  @Override
  public void onAdsReady() {
    // Passes false, so an ad already in the container is kept.
    loadAdContainer(false);
  }

  /**
   * Takes the head of boostItems and animates it toward the progress circle. The animation end
   * calls this method again, so the chain runs until the list is empty. Then it shows the launcher
   * icon and posts a task after 100 ms.
   */
  public final void animateNextIcon() {
    // Also taken on the very first call when no apps survived filtering, which goes straight to
    // the result after the 100 ms delay.
    if (boostItems.size() == 0) {
      appIcon.setImageResource(R.drawable.ic_launcher);
      new Handler().postDelayed(this::showResultAndFinish, 100);
      return;
    }
    AppEntry app = boostItems.get(0);
    boostItems.remove(0);

    appIcon.setImageDrawable(app.getIcon());
    // The second image previews the next app; it is hidden once the last app is being animated.
    if (boostItems.size() > 0) {
      nextAppIcon.setImageDrawable(boostItems.get(0).getIcon());
    } else {
      nextAppIcon.setVisibility(View.INVISIBLE);
    }

    // Both points are view centres in screen pixels, and the translation is circle centre minus
    // icon centre. Example: circle centre (540, 800) and icon centre (540, 1200) give toYDelta
    // -400, so the icon moves 400 px up into the circle.
    int[] startLoc = new int[2];
    progressView.getLocationOnScreen(startLoc);
    startLoc[0] = startLoc[0] + progressView.getWidth() / 2;
    startLoc[1] = startLoc[1] + progressView.getHeight() / 2;

    int[] endLoc = new int[2];
    appIcon.getLocationOnScreen(endLoc);
    endLoc[0] = endLoc[0] + appIcon.getWidth() / 2;
    endLoc[1] = endLoc[1] + appIcon.getHeight() / 2;

    // Throws if the config singleton is null; nothing from it is read here.
    Objects.requireNonNull(AppConfig.getInstance());
    long shrinkAnimDuration = 100;
    AnimationSet set = new AnimationSet(false);
    TranslateAnimation trans = new TranslateAnimation(/*fromXType=*/ Animation.ABSOLUTE, 0, /*toXType=*/ Animation.ABSOLUTE, startLoc[0] - endLoc[0], /*fromYType=*/ Animation.ABSOLUTE, /*fromYDelta=*/ 0, /*toYType=*/ Animation.ABSOLUTE, /*toYDelta=*/ startLoc[1] - endLoc[1]);
    trans.setDuration(shrinkAnimDuration);
    // Keeps the icon at the circle until the next call starts a new animation from zero offset,
    // which puts it back in place with the next app's image.
    trans.setFillAfter(true);
    trans.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Uses the remaining count after the removal above; the float cast avoids integer
        // division. Example: totalApps 10 with 3 left gives 100 - 30 = 70; the last app gives 100.
        float percent = 100 - (float) boostItems.size() / totalApps * 100;
        progressView.setAnimatedProgress((int) percent);
        // Chains the next step from the animation end, so each app takes about 100 ms and 19 apps
        // take about 1.9 s.
        animateNextIcon();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    set.addAnimation(trans);

    // Fades to 40 % opacity over the same 100 ms as the move.
    Animation alpha = new AlphaAnimation(1, 0.4F);
    alpha.setDuration(shrinkAnimDuration);
    set.addAnimation(alpha);
    appIcon.startAnimation(set);
  }

  /**
   * forceLoad replaces any ad present; onResume forces a reload, while onAdsReady only fills an
   * empty container.
   */
  public final void loadAdContainer(boolean forceLoad) {
    boolean hasAd = adContainer.getChildCount() != 0;
    if (!hasAd || forceLoad) {
      adContainer.removeAllViews();
      loadAdIntoGroup(adContainer, nativePlacement);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayout(R.layout.activity_boost);

    AnalyticsHelper.logEvent("boost_screen_opened");

    String placementNameNative = getIntent().getStringExtra("placementNameNative");
    nativePlacement = application.appSettings.getPlacement(placementNameNative);

    String placementNameInter = getIntent().getStringExtra("placementNameInter");
    interPlacement = application.appSettings.getPlacement(placementNameInter);

    if (getIntent().getBooleanExtra("isFromNotification", false)) {
      AnalyticsHelper.logEventInternal("notification_boostAlarm_clicked", null);
    }

    statusText = findViewById(R.id.tv_actionDown);
    adContainer = findViewById(R.id.fl_adContainer);
    progressView = findViewById(R.id.cpv_processIndicator);
    progressView.setStrokeWidth(CommonUtils.dipToPixelsForContext(this, 5), true);
    progressView.setMaxSweepAngle(270);
    progressView.setStartAngle(135);
    progressView.setPercentView((TextView) findViewById(R.id.tv_processPercent));
    progressView.setOverProgressBehavior(false);
    appIcon = findViewById(R.id.iv_appIcon);
    nextAppIcon = findViewById(R.id.iv_appIcon2);

    // The list is copied so the removals below do not touch the scanner's list.
    boostItems = new ArrayList<>(AppScanner.getLaunchableApps(application, true));
    AppScanner.removeIgnored(boostItems);
    AppScanner.removeOwnPackage(boostItems);

    Objects.requireNonNull(AppConfig.getInstance());
    // keep fewer than 20 apps by dropping random ones
    while (boostItems.size() >= 20) {
      boostItems.remove(CommonUtils.randomInt(0, boostItems.size() - 1));
    }
    totalApps = boostItems.size();

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(false);
      actionBar.setTitle(R.string.title_memory_booster);
    }
    statusText.setText(R.string.boost_scanning_msg);

    IconfallView iconfall = findViewById(R.id.iconfall);
    iconfall.setFinishListener(new BoostFinishListener(this));

    // Runs once: the listener removes itself on its first call.
    contentView.addOnLayoutChangeListener(new BoostLayoutListener(this, iconfall));

    // Stops the background apps while the animation runs; the result shows the RAM that freed.
    new Thread(() -> releasedBytes = application.ramMonitor.boostMemory()).start();
  }

  @Override
  public void onResume() {
    super.onResume();
    loadAdContainer(true);
  }

  /**
   * The result is shown on the main screen, with this screen's ad placements.
   */
  public final void showResultAndFinish() {
    // A positive count is formatted as a short size; 0 (nothing freed, or the thread not done yet)
    // gives the generic message.
    String summary = releasedBytes > 0
        ? String.format(getString(R.string.oneTapBoost_ramReleased_msg), Formatter.formatShortFileSize(this, releasedBytes))
        : getString(R.string.oneTapBoost_ramFreedAbstract_msg);
    startActivity(MainActivity.newIntentWithPlacements(this, getString(R.string.title_memory_booster),
        summary, null, nativePlacement, interPlacement));
    // Closes this screen so going back from the result does not return here.
    finish();
  }

  /**
   * Once the icons have fallen, they fly into the progress circle one by one.
   */
  public static final class BoostFinishListener implements IconfallView.FinishListener, ChainTask {
    /**
     * Its only action is to start the icon chain on the given activity.
     */
    public final BoostActivity activity;

    public BoostFinishListener(BoostActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onFinished() {
      activity.animateNextIcon();
    }
  }

  public static final class BoostLayoutListener implements View.OnLayoutChangeListener {
    public final BoostActivity activity;
    public final IconfallView iconfall;

    public BoostLayoutListener(BoostActivity activity, IconfallView iconfall) {
      this.activity = activity;
      this.iconfall = iconfall;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      // Waits 100 ms after the layout change before dispatching to the icon-fall view, then
      // unregisters so later layouts do not post it again.
      iconfall.postDelayed(new DispatchRunnable(this, iconfall, 1), 100);
      activity.contentView.removeOnLayoutChangeListener(this);
    }
  }
}
