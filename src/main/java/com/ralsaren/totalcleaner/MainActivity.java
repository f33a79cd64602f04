/*
 * Hosts the app's main screen. onCreate colours the status bar, sets up the toolbar and a bottom
 * navigation bar tied to a NavController, and reads launch extras into fields. Those fields decide
 * whether to open the feed or settings destination and which interstitial to try. On its first
 * resume each instance shows a valid, unseen remote message, or else offers an app update and
 * shows a launch interstitial. Later resumes may suggest a subscription or a rating, and each
 * resume that reaches the end reloads the main-screen ad. Back presses can raise a quit warning or
 * need a second press to exit. The options menu carries update and debug actions.
 */
package com.ralsaren.totalcleaner;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.ralsaren.totalcleaner.analytics.LogActivity;
import com.fenlavik.android.manager.ui.DebuggerActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.totalcleanerlite.android.R;

import ads.AdPlacement;
import app.tracker2.AliveTracker;
import app.messenger.model.CleanTimeStore;
import app.ads.AdManager;
import app.analytics.AnalyticsHelper;
import intents.IntentUtils;
import logging.AppLog;
import purchase.BillingListener;
import purchases.PendingPurchase;
import app.tracker2.PurchaseTracker;
import app.tracker.Tracker;
import app.tracker.TrackerLog;
import app.utils.CommonUtils;
import app.utils.MemoryUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * Members such as application, setLayout, loadAdIntoGroup, showInterstitial, canResolveIntent and
 * queryInAppPurchases are not declared here, so they come from MyActivity.
 */
public class MainActivity extends MyActivity {
    public static final int INITIAL_VALUE = 0;
    /**
     * Wall-clock time of the last back press that showed the exit hint. It starts at 0, so the
     * first such press after launch always shows the hint, because now minus 0 is far above 2000
     * ms.
     */
    public long lastBackPressTime = 0L;
    /**
     * title, summary and size are copied from the launch extras. A non-null title makes onCreate
     * open the feed destination and lets onResume consider the rating prompt.
     */
    public String title = null;
    public String summary = null;
    public String size = null;
    /**
     * Set from the isSettings extra. onCreate uses it only when title is null.
     */
    public boolean openSettings = false;
    /**
     * Holds the main-screen ad. onResume clears and refills it, and onAdsReady fills it only while
     * it is empty.
     */
    public FrameLayout adContainer;

    /**
     * Placements are passed by name and turned back into AdPlacement objects in onCreate through
     * appSettings.getPlacement. A null placement leaves its extra out, so getStringExtra later
     * returns null for it.
     */
    public static Intent newIntentWithPlacements(Context context, String featureTitle, String description,
                                                 String size, AdPlacement nativePlacementName,
                                                 AdPlacement interPlacementName) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("title", featureTitle);
        intent.putExtra("summary", description);
        intent.putExtra("size", size);
        if (nativePlacementName != null) {
            intent.putExtra("placementNameNative", nativePlacementName.name);
        }
        if (interPlacementName != null) {
            intent.putExtra("placementNameInter", interPlacementName.name);
        }
        // CLEAR_TOP finishes any activities stacked above an existing MainActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Builds a launch that carries only a lucky placement name. onResume shows that placement as
     * an interstitial in preference to interPlacement.
     */
    public static Intent newLuckyIntent(Context context, AdPlacement luckyPlacement) {
        Intent intent = new Intent(context, MainActivity.class);
        if (luckyPlacement != null) {
            intent.putExtra("luckyPlacement", luckyPlacement.name);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Kept so that onPause can cancel the exit hint if it is still on screen.
     */
    public Toast toast;
    /**
     * Set on the first resume when the launch interstitial is actually shown. Later resumes use it
     * to choose the subscription suggestion over the rating prompt.
     */
    public boolean showingLuckyPlacement = false;
    /**
     * Field state, not saved state, so a recreated instance runs the first-resume block again. The
     * lastMsgId check stops a non-forced message from repeating.
     */
    public boolean firstResume = true;
    public GoogleUpdateListener updateListener;
    public final Handler handler = new Handler();
    /**
     * Placement name taken from the luckyPlacement extra. It is resolved only in onResume.
     */
    public String luckyPlacement = null;
    public AdPlacement interPlacement = null;
    public NavController navController;
    public BottomNavigationView bottomNavigation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int color = getResources().getColor(R.color.gray_newDesign);

        Window window = getWindow();

        // setStatusBarColor only takes effect while this window flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(color);

        // The light-status-bar flag exists from API 23. It asks for dark status-bar icons and
        // keeps the bits already in the decor view by OR-ing them in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Must run before the findViewById calls below, which look up views in this layout.
        setLayout(R.layout.activity_main_new);

        Toolbar toolbar = findViewById(R.id.toolbar);
        adContainer = findViewById(R.id.fl_adContainer);

        setSupportActionBar(toolbar);

        // The toolbar may be missing from the layout. When present, its premium button is hidden
        // for premium users and otherwise opens through MainActionClickListener.
        if (toolbar != null) {
            ImageButton premiumButton = toolbar.findViewById(R.id.iv_premium);
            premiumButton.setVisibility(application.isPremiumUser() ? View.GONE : View.VISIBLE);
            premiumButton.setOnClickListener(new MainActionClickListener(this, 1));
        }
        AnalyticsHelper.triggerEvent("main_screen_opened");

        // Stays null unless the activity starts without saved state. It is then passed to the feed
        // destination as placementNative.
        String nativePlacementName = null;

        // Extras are read only on a fresh start. After recreation from saved state, title stays
        // null and openSettings stays false, so the navigation below is not repeated.
        // luckyPlacement and interPlacement also stay null.
        if (savedInstanceState == null && getIntent() != null) {
            nativePlacementName = getIntent().getStringExtra("placementNameNative");
            String interPlacementName = getIntent().getStringExtra("placementNameInter");
            interPlacement = application.appSettings.getPlacement(interPlacementName);
            luckyPlacement = getIntent().getStringExtra("luckyPlacement");
            title = getIntent().getStringExtra("title");
            summary = getIntent().getStringExtra("summary");
            size = getIntent().getStringExtra("size");
            openSettings = getIntent().getBooleanExtra("isSettings", false);

            // The analytics event names the entry point. A notification tap logs settings, last
            // presence or RAM, in that order of precedence. A tap from the icon menu logs the
            // icon-menu event.
            if (getIntent().getBooleanExtra("isFromNotification", false)) {
                if (openSettings) {
                    AnalyticsHelper.logEventInternal("notification_settings_clicked", null);
                } else if (getIntent().getBooleanExtra("isLastPresence", false)) {
                    AnalyticsHelper.logEventInternal("notification_lastPresence_clicked", null);
                } else {
                    AnalyticsHelper.logEventInternal("notification_ram_clicked", null);
                }
            } else if (getIntent().getBooleanExtra("isFromIconMenu", false)) {
                AnalyticsHelper.logEventInternal("iconMenu_settings_clicked", null);
            }
        }

        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        bottomNavigation = findViewById(R.id.bnv_navigation);

        // A ColorStateList takes the first state set that matches. The empty set matches
        // everything, so the checked state must come first or every icon would take the inactive
        // colour.
        ColorStateList iconColorStates = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        getResources().getColor(R.color.blue_500), // Активное состояние
                        getResources().getColor(R.color.gray_200) // Неактивное состояние
                }
        );

        bottomNavigation.setItemIconTintList(iconColorStates);

        bottomNavigation.setItemRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.blue_500)));

        // setupWithNavController installs its own item-selected listener. The listener set on the
        // next lines replaces it, so MultiActionHandler decides what a tab tap does.
        NavigationUI.setupWithNavController(bottomNavigation, navController);
        // Also makes the action bar title and up arrow follow the current destination. The up
        // arrow is handled by the android.R.id.home branch in onOptionsItemSelected.
        NavigationUI.setupActionBarWithNavController(this, navController);
        bottomNavigation.setOnNavigationItemSelectedListener(new MultiActionHandler(this, 1));

        // title takes precedence, so an intent with both a title and isSettings opens the feed
        // rather than settings.
        if (title != null) {
            int feedState = FeedFragment.state;
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("summary", summary);
            args.putString("size", size);
            args.putString("placementNative", nativePlacementName);
            navController.navigate(R.id.feedFragment, args, null);
        } else if (openSettings) {
            navController.navigate(R.id.settingsFragment, null, null);
        }

        AppLog.INSTANCE.info("Main activity is started", new Object[0]);
    }

    @Override
    public void onAdsReady() {
        // Loads the ad only if nothing has been placed yet. This avoids stacking a second ad when
        // onResume has already filled the container.
        if (adContainer.getChildCount() == 0) {
            loadAdIntoGroup(adContainer, application.appSettings.mainScreenPlacement);
        }
    }

    /**
     * Debug dialog. It lists the RAM-monitor settings, the current and average used RAM, and every
     * stored row of the ram_state table.
     */
    public final void showRamStatDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("Free Ram Stat");

        BillingListener ramMonitor = application.ramMonitor;
        StringBuilder stat = new StringBuilder();
        // The labels printed here are the remote-config key names. The values come from AppConfig
        // fields with different names, which must stay paired as written.
        stat.append(String.format("usedRamDeviationPercent=%d%%\n", AppConfig.getInstance().usedRamDeviationPercent));
        stat.append(String.format("usedRamAveragePeriod=%dms\n", AppConfig.getInstance().cacheMillis));
        stat.append(String.format("dropRamDeviationPercentAfter=%dms\n", AppConfig.getInstance().sessionMillis));
        stat.append(String.format("Current Used Ram=%.1f%%\n", MemoryUtils.getMemoryUsagePercent(ramMonitor.application)));
        stat.append(String.format("Average Used Ram=%.1f%%\n", ramMonitor.application.ramMonitor.getAverageUsedRam()));
        stat.append(String.format("isTooMuchRamUsed=%s\n", ramMonitor.application.ramMonitor.isOverloaded()));

        long lastOverloadTime = ramMonitor.lastRamOverloadedTime;
        String lastOverload;
        // A negative lastRamOverloadedTime means no time is recorded, so "undefined" is shown
        // instead of a date.
        if (lastOverloadTime < 0L) {
            lastOverload = "undefined";
        } else {
            DateFormat timeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastOverloadTime);
            lastOverload = timeFormat.format(calendar.getTime());
        }
        stat.append(String.format("lastRamOverloadedTime (or first start)=%s\n", lastOverload));
        stat.append("\nTable Content:\n");

        DateFormat rowFormat = new SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.getDefault());
        // Reads rows in table order. On an empty table, moveToFirst finds no row and isAfterLast
        // is already true, so the loop adds nothing after the heading.
        Cursor cursor = ramMonitor.application.getDatabase().rawQuery("SELECT * FROM ram_state;", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each row becomes one line of date and percentage. For example, a usedRamPercent of
            // 42.34 prints as "42.3%" after the date.
            stat.append(String.format("%s %.1f%%",
                    rowFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("fixDateTime")))),
                    cursor.getFloat(cursor.getColumnIndex("usedRamPercent"))));
            stat.append("\n");
            cursor.moveToNext();
        }
        cursor.close();
        builder.setMessage(stat);

        builder.setPositiveButton(R.string.action_refresh, new LanguageDialogClickListener(this, 0));
        builder.setNegativeButton("Add 0%", new ConfirmDialogClickListener(this, 0));
        builder.setNeutralButton("Add 100%", new IndexedDialogClickListener(this, 0));
        builder.show();
    }

    /**
     * Shows a remote message as a dialog. action is the analytics name handed to
     * RateDialogClickListener for the positive button.
     */
    public final void showImmediateMessageDialog(RemoteMessage message, String action) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        if (message.title != null) {
            builder.setTitle(message.title);
        }

        if (message.message != null) {
            builder.setMessage(message.message);
        }

        // Only type 3 can be dismissed with back or an outside tap. Types 4 to 6 must be closed
        // through a button.
        builder.setCancelable(message.messageType == 3);

        // The positive button needs both a label and a link, so a message with text but no link
        // gets only the Close button.
        if (message.buttonText != null && message.buttonLink != null) {
            builder.setPositiveButton(message.buttonText, new RateDialogClickListener(this, action, message));
        }

        builder.setNeutralButton(R.string.action_close, new FinishDialogClickListener(this, message, 0));
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When this request comes back with anything but RESULT_OK, the time is stored under
        // time_lastUpdateNotification. onResume then waits dayMillis from this time before
        // offering the update again.
        if (requestCode == 12321 && resultCode != RESULT_OK) {
            application.prefs.edit().putLong("time_lastUpdateNotification",
                    System.currentTimeMillis()).apply();
        }
    }

    @Override
    public void onBackPressed() {
        // On any tab other than home, back falls through to the default handling with no warning
        // or exit hint.
        if (bottomNavigation.getSelectedItemId() != R.id.homeFragment) {
            super.onBackPressed();
            return;
        }
        // A quit warning is considered only after checkIntervalMillis since the last one. With no
        // stored time, the default of -1 makes this check pass.
        if (System.currentTimeMillis() - application.prefs.getLong("lastWarningOnQuitTime",
                -1L) > AppConfig.getInstance().checkIntervalMillis) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);

            if (fragment == null) return;

            // The first child fragment of the nav host is taken as the visible destination. Only a
            // HomeFragment can trigger the warning.
            Fragment currentFragment = fragment.getChildFragmentManager().getFragments().get(0);

            if (currentFragment instanceof HomeFragment) {
                HomeFragment simpleFragment = (HomeFragment) currentFragment;
                // The cards are checked in a fixed order: junk gives type 1, boost gives 2 and
                // charger gives 3. The first visible card picks the dialog, and showing it
                // consumes the back press without touching lastBackPressTime.
                if (simpleFragment.junkCard.getVisibility() == View.VISIBLE) {
                    showWarningOnQuitDialog(1);
                    return;
                } else if (simpleFragment.boostCard.getVisibility() == View.VISIBLE) {
                    showWarningOnQuitDialog(2);
                    return;
                } else if (simpleFragment.chargerCard.getVisibility() == View.VISIBLE) {
                    showWarningOnQuitDialog(3);
                    return;
                }
            }
        }
        // Double-press exit. If the hint was shown at t=10000, a press at t=11500 is within 2000
        // ms and exits. A press at t=12500 instead records a new time and shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            toast = Toast.makeText(this, R.string.main_exitHint_msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * checkType 1 to 3 must match the values sent from onBackPressed. Any other value finishes the
     * activity without a dialog.
     */
    public void showWarningOnQuitDialog(int checkType) {
        int titleResId;
        String checkName;

        switch (checkType) {
            case 1:
                // Despite its name, titleResId holds the drawable shown as the dialog icon.
                titleResId = R.drawable.ic_junk;
                checkName = getString(R.string.title_junkCleaner);
                break;
            case 2:
                titleResId = R.drawable.ic_boost;
                checkName = getString(R.string.title_memory_booster);
                break;
            case 3:
                titleResId = R.drawable.ic_battery_alert_white_24dp;
                checkName = getString(R.string.title_smartCharger);
                break;
            default:
                finish();
                return;
        }

        // The feature name is filled into the format argument of main_warningOnQuit_msg.
        String title = getString(R.string.main_warningOnQuit_msg, checkName);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_extended_dialog, null);

        AppCompatButton optimizeButton = dialogView.findViewById(R.id.bt_ok);
        AppCompatButton cancelButton = dialogView.findViewById(R.id.bt_cancel);

        ImageView iconImageView = dialogView.findViewById(R.id.iv_icon);

        iconImageView.setImageResource(titleResId);

        TextView titleTextView = dialogView.findViewById(R.id.tv_name);
        titleTextView.setText(title);

        View subtitleTextView = dialogView.findViewById(R.id.tv_subName);

        subtitleTextView.setVisibility(View.GONE);

        optimizeButton.setText(R.string.action_optimize);
        cancelButton.setText(R.string.action_quit);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setView(dialogView);
        builder.setOnCancelListener(WarningDialogCancelListener.cancelListener);

        // The button listeners are attached after show() because they take the AlertDialog that
        // show() returns.
        AlertDialog dialog = builder.show();

        optimizeButton.setOnClickListener(new WarningOptionClickListener(this, dialog, checkType));
        cancelButton.setOnClickListener(new OptionClickHandler(this, dialog, 1));

        // The time is stored each time the dialog is shown. onBackPressed then skips warnings for
        // checkIntervalMillis.
        application.prefs.edit().putLong("lastWarningOnQuitTime",
                System.currentTimeMillis()).apply();
        AnalyticsHelper.logEventInternal("warning_dialogShowed", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility is set again each time the menu is prepared. The update item follows
        // isUpdateAvailable, and the test item follows TcApplication.testingMode.
        menu.findItem(R.id.menu_update).setVisible(application.isUpdateAvailable());
        menu.findItem(R.id.menu_test).setVisible(TcApplication.testingMode);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow installed by setupActionBarWithNavController comes here and pops the
        // navigation stack.
        if (id == android.R.id.home) {
            navController.navigateUp();
            return true;
        }

        if (id == R.id.menu_update) {
            AnalyticsHelper.logEventInternal("main_update_clicked", null);
            Intent intent = IntentUtils.createMarketIntent(getPackageName());
            // The intent is started only when some activity can handle it, so a device without a
            // store app does nothing here.
            if (canResolveIntent(intent)) {
                startActivity(intent);
            }
            return true;
        }

        // Holds the same value as id. The branches below cover the debug menu, and any id not
        // matched returns false.
        int objectId = item.getItemId();

        if (objectId == R.id.menu_testSmth) {
            Toast.makeText(this, "stub", Toast.LENGTH_SHORT).show();
        } else if (objectId == R.id.menu_forceUpdateNotification) {
            // Creates the shared NotificationHelper on first use, before forcing a notification
            // update.
            if (NotificationHelper.instance == null) {
                NotificationHelper.instance = new NotificationHelper(application);
            }
            NotificationHelper.instance.updateNotifications(false, true);
        } else if (objectId == R.id.menu_showConfig) {
            // Writes the whole AppConfig to the app log under the remote key names, then opens the
            // log viewer to show it.
            AppConfig config = AppConfig.getInstance();

            String configString = "waitingAdOnFirstAppStartDuration=" + config.timeoutMillis + "\n" +
                    "waitingAdOnAppStartDuration=" + config.shortDelayMillis + "\n" +
                    "notDisturbAfterBoostingDuration=" + config.boostCooldownMillis + "\n" +
                    "notDisturbAfterDismissingDuration=" + config.dismissCooldownMillis + "\n" +
                    "noInterstitialDuration=" + config.noInterstitialMillis + "\n" +
                    "waitingAdOnSilentBoostingDuration=" + config.adDelayMillis + "\n" +
                    "usedRamAveragePeriod=" + config.cacheMillis + "\n" +
                    "usedRamDeviationPercent=" + config.usedRamDeviationPercent + "\n" +
                    "highPerformanceIllusionDurations=" + config.reminderMillis + "\n" +
                    "dropRamDeviationPercentAfter=" + config.sessionMillis + "\n" +
                    "noMcNotificationDuration=" + config.cleanIntervalMillis + "\n" +
                    "minimumJunkSizeForMcNotification=" + config.storageThreshold + "\n" +
                    "notDisturbAfterFeedActionDuration=" + config.hourMillis + "\n" +
                    "notDisturbSubscribeDuration=" + config.weekMillis + "\n" +
                    "suggestSubscribeAfterFirstLaunch=" + config.oneDayMillis + "\n" +
                    "checkDevicePeriod=" + config.maxAgeMillis + "\n" +
                    "noRateDurationAfterFirstLaunch=" + config.noRateAfterFirstLaunchMillis + "\n" +
                    "noRateDurationAfterInnerSuggestion=" + config.noRateAfterInnerSuggestionMillis + "\n" +
                    "noRateDurationAfterBadInnerRating=" + config.noRateAfterBadRatingMillis + "\n" +
                    "noRateDurationAfterInAppReviewAttempt=" + config.noRateAfterInAppReviewMillis + "\n" +
                    "rewardedVidsForPremiumAmount=" + config.maxRetries + "\n" +
                    "rewardedVidDialogOnCancelPurchaseShowFrequency=" + config.retryDelay + "\n" +
                    "rewardedVidEvaluableAfterPriceShownAmount=" + config.batchSize + "\n" +
                    "skipWarningsOnQuitPeriod=" + config.checkIntervalMillis + "\n" +
                    "notDisturbAfterLastPresence=" + config.noDisturbAfterLastPresenceMillis + "\n" +
                    "intersToEnableForNoAdsMode=" + config.retryLimit + "\n" +
                    "inappPurchaseId=" + config.productId + "\n" +
                    "maxPointsForGraph=" + config.sampleCount + "\n" +
                    "defaultSmartGuardMode=" + config.defaultSmartGuardMode + "\n" +
                    "bannerUnitId=" + config.bannerUnitId + "\n" +
                    "interstitialUnitId=" + config.interstitialUnitId + "\n" +
                    "rewardedVideoUnitId=" + config.rewardedUnitId + "\n" +
                    "debugCode=" + config.debugCode + "\n" +
                    "actualVersionCode=" + config.actualVersionCode + "\n";

            AppLog.INSTANCE.debug(configString, new Object[0]);
            startActivity(LogActivity.createIntent(this));

        } else if (objectId == R.id.permission_MIUI) {
            // Targets a vendor-specific permission editor for this package. It is started only if
            // it resolves, so on other devices the tap does nothing.
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", application.getPackageName());
            if (canResolveIntent(intent)) {
                startActivity(intent);
            }
        } else if (objectId == R.id.menu_showLogActivity) {
            startActivity(LogActivity.createIntent(this));
        } else if (objectId == R.id.menu_showFenlavikTrackerInfo) {
            Tracker tracker = Tracker.getInstance();
            // Without an initialized tracker only an error is logged. The log screen with type 2
            // still opens below in both cases.
            if (!tracker.initialized) {
                TrackerLog.logError(Tracker.TAG, "SDK is not initialized");
            } else {
                TrackerLog.logInfo(Tracker.TAG, "################");
                String installJson = null;
                try {
                    // If building the install JSON throws, installJson stays null and is printed
                    // as "null".
                    installJson = tracker.getInstallJson().toString();
                } catch (JSONException e) {
                    TrackerLog.logError(Tracker.TAG, e.getMessage());
                }
                String trackerInfo = "sdkFirstInitTime=" + tracker.firstInitTime +
                        "\ninstallSentTime=" + tracker.installSentTime +
                        "\ninstallGuid=" + tracker.installGuid +
                        "\nsourceId=" + tracker.sourceId +
                        "\ncampaignId=" + tracker.campaignId +
                        "\nsegment=" + tracker.segment +
                        "\naudience=" + tracker.audience +
                        "\ntenjinDeadlineTime=" + tracker.tenjinDeadlineTime +
                        "\ninstallJson=" + installJson;
                TrackerLog.logInfo(Tracker.TAG, trackerInfo);

                AliveTracker aliveTracker = tracker.aliveTracker;
                String aliveInfo = "aliveSentTime=" + aliveTracker.aliveSentTime +
                        "\nappodealSessionId=" + aliveTracker.appodealSessionId;
                TrackerLog.logInfo(AliveTracker.logTag, aliveInfo);

                PurchaseTracker purchaseQueue = tracker.purchaseQueue;
                String waitingPurchases = "";
                // Each pending purchase adds one JSON line. A purchase that fails to serialize is
                // logged and left out, and the rest still print.
                for (PendingPurchase purchase : purchaseQueue.purchases) {
                    try {
                        waitingPurchases = waitingPurchases + purchaseQueue.toJson(purchase).toString() + "\n";
                    } catch (JSONException e) {
                        TrackerLog.logError(PurchaseTracker.logTag, e.getMessage());
                    }
                }
                TrackerLog.logInfo(PurchaseTracker.logTag, "waitingPurchases=" + waitingPurchases);
                TrackerLog.logInfo(Tracker.TAG, "################");
            }
            Intent intent = new Intent(this, LogActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (objectId == R.id.showFreeRamStat) {
            showRamStatDialog();

        } else if (objectId == R.id.menu_toggleInterInDebug) {
            // Flips the shared TcApplication.active flag. The toast shows its new value under the
            // label sHideInterstitialInDebugMode.
            TcApplication.active = !TcApplication.active;
            Toast.makeText(this, "sHideInterstitialInDebugMode=" + TcApplication.active, Toast.LENGTH_SHORT).show();

        } else if (objectId == R.id.showScreenInfo) {
            // getSize gives the display area in pixels. Both sides are also shown in dp through
            // CommonUtils.pixelsToDip.
            Display display = getWindowManager().getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            String msg = String.format("%dpx x %dpx = %ddp x %ddp", width, height,
                    CommonUtils.pixelsToDip(this, width),
                    CommonUtils.pixelsToDip(this, height));

            AppLog.INSTANCE.info(msg, new Object[0]);

            startActivity(LogActivity.createIntent(this));
        } else if (objectId == R.id.mc_menu_start) {
            // Resets storageThreshold to 100000000 and lastMessengerCleanTime to 0, then forces a
            // notification update. The add items below raise the threshold cumulatively, so start
            // followed by add50 leaves 150000000.
            CleanTimeStore.markCleaned();
            NotificationHelper helper = application.notificationHelper;
            helper.storageThreshold = 100000000L;
            helper.lastMessengerCleanTime = 0L;
            helper.updateNotifications(false, true);
        } else if (objectId == R.id.mc_menu_add50) {
            CleanTimeStore.markCleaned();
            NotificationHelper helper = application.notificationHelper;
            helper.lastMessengerCleanTime = 0L;
            helper.storageThreshold += 50000000L;
            helper.updateNotifications(false, true);
        } else if (objectId == R.id.mc_menu_add100) {
            CleanTimeStore.markCleaned();
            NotificationHelper helper = application.notificationHelper;
            helper.lastMessengerCleanTime = 0L;
            helper.storageThreshold += 100000000L;
            helper.updateNotifications(false, true);
        } else if (objectId == R.id.mc_menu_add300) {
            CleanTimeStore.markCleaned();
            NotificationHelper helper = application.notificationHelper;
            helper.lastMessengerCleanTime = 0L;
            helper.storageThreshold += 300000000L;
            helper.updateNotifications(false, true);
        } else if (objectId == R.id.forceCrash) {
            throw new RuntimeException("Test Crash");
        } else if (objectId == R.id.checkNotifications) {
            application.notificationHelper.updateNotifications(false, true);
        } else if (objectId == R.id.startRatingFlow) {
            RateHelper.getInstance().showRateDialog(this, "test");
        } else if (objectId == R.id.menu_clearAppData) {
            try {
                // The pm clear command targets the package name written in this string, not
                // getPackageName(). A failure to start the process is only printed.
                Runtime.getRuntime().exec("pm clear com.totalcleanerlite.android");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (objectId == R.id.menu_consumeAll) {
            application.connectBilling(new BillingConnectionListener(this));
        } else if (objectId == R.id.menu_generateFakeBatteryPoints) {
            // Inserts 999 rows, with i running from 1 to 999. Each row takes a random level from
            // randomInt(1, 100) and an event time up to 259200000 ms before now.
            for (int i = 1; i < 1000; i++) {
                ContentValues values = new ContentValues();
                values.put("chargedLevel", CommonUtils.randomInt(1, 100));
                values.put("chargingState", "1");
                values.put("eventTime", System.currentTimeMillis() - CommonUtils.randomInt(1, 259200000));
                application.getDatabase().insert("battery_state_app", null, values);
            }
        } else if (objectId == R.id.menu_enablePremiumByAds) {
            // Stores now as premium_date, then recreate() runs onCreate again, so the premium
            // button and any screens that depend on it are rebuilt.
            application.prefs.edit().putLong("premium_date", System.currentTimeMillis()).apply();
            recreate();
        } else if (objectId == R.id.menu_showAdDebugger) {
            AdManager debugManager = AdManager.INSTANCE;
            startActivity(new Intent(this, DebuggerActivity.class));
        } else {
            // Returning false for unknown ids lets other menu handling process the item.
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels a pending exit hint so it does not stay visible after leaving. Nulling it avoids
        // cancelling the same toast twice.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;

            // The pending immediate message comes from AppConfig and may be null when none is
            // configured.
            RemoteMessage message = AppConfig.getInstance().immediateMessage;

            boolean immediateMessageShowed = false;

            if (message != null) {
                // A message needs an id, some text and the fields its type relies on
                boolean valid;
                if (message.messageId > 0 && (message.title != null || message.message != null)) {
                    // For example, a type 2 message with only a title fails the check because the
                    // snackbar needs message text. A type 7 or 8 message without buttonLink also
                    // fails, since it has nothing to open.
                    int type = message.messageType;
                    valid = (type != 1 && type != 2 || message.message != null)
                            && (type != 7 && type != 8 || message.buttonLink != null);
                } else {
                    valid = false;
                }

                // An already shown message is skipped unless it is meant to be shown every time
                if (valid && (message.forced
                        || message.application.prefs.getInt("lastMsgId", -1) != message.messageId)) {
                    // A valid message whose type is outside 1 to 8 matches no case.
                    // immediateMessageShowed then stays false, so lastMsgId is not stored and the
                    // launch flow below continues.
                    switch (message.messageType) {
                        case 1:
                            AnalyticsHelper.logEventInternal("immediateMsg_type1Showed", null);
                            Toast.makeText(this, message.message, Toast.LENGTH_SHORT).show();
                            immediateMessageShowed = true;
                            break;

                        case 2:
                            AnalyticsHelper.logEventInternal("immediateMsg_type2Showed", null);
                            // The snackbar is anchored to the bottom navigation bar. Its action
                            // goes through MultiActionClickListener2.
                            Snackbar snackbar = Snackbar.make(bottomNavigation, message.message, Snackbar.LENGTH_LONG);

                            View.OnClickListener actionListener = new MultiActionClickListener2(this, message, 1);

                            snackbar.setAction(message.buttonText, actionListener);
                            snackbar.show();
                            immediateMessageShowed = true;
                            break;

                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            AnalyticsHelper.logEventInternal("immediateMsg_type" + message.messageType + "Showed", null);
                            showImmediateMessageDialog(message, "immediateMsg_type" + message.messageType + "Action_clicked");
                            immediateMessageShowed = true;
                            break;

                        case 7:
                            AnalyticsHelper.logEventInternal("immediateMsg_type7Forwarded", null);
                            Intent intent = IntentUtils.createLinkIntent(message.buttonLink);
                            // The link is opened only if it resolves. The message still counts as
                            // shown, so its id is stored either way.
                            if (canResolveIntent(intent)) {
                                startActivity(intent);
                            }
                            immediateMessageShowed = true;
                            break;

                        case 8:
                            AnalyticsHelper.logEventInternal("immediateMsg_type8Forwarded", null);
                            Intent myIntent = IntentUtils.createLinkIntent(message.buttonLink);
                            if (canResolveIntent(myIntent)) {
                                startActivity(myIntent);
                            }
                            // Type 8 hands off to the link and then closes this activity.
                            finish();
                            immediateMessageShowed = true;
                            break;
                    }
                    if (immediateMessageShowed) {
                        message.application.prefs.edit().putInt("lastMsgId", message.messageId).apply();
                    }
                }
            }
            // When a message was shown, this resume ends here after reloading the main ad. The
            // update offer, the interstitial and the later subscription and rating checks are
            // skipped.
            if (immediateMessageShowed) {
                AnalyticsHelper.logEventInternal("immediateMsg_showed", null);
                adContainer.removeAllViews();
                loadAdIntoGroup(adContainer, application.appSettings.mainScreenPlacement);
                return;
            }
            if (application.isUpdateAvailable()) {
                // Offers the update only after dayMillis since time_lastUpdateNotification. With
                // no stored time the default of 0 lets the first check pass, and TaskRunner
                // handles the fetched update info.
                if (System.currentTimeMillis() - application.prefs.getLong
                        ("time_lastUpdateNotification", 0L) >= AppConfig.getInstance().dayMillis) {
                    AppUpdateManager updateManager = AppUpdateManagerFactory.create(this);
                    Task<AppUpdateInfo> updateInfoTask = updateManager.getAppUpdateInfo();
                    updateInfoTask.addOnSuccessListener(new TaskRunner(this, updateManager, updateInfoTask, 0));
                }
            }
            // A lucky placement takes precedence over interPlacement and is flagged lucky before
            // it is shown. showInterstitial reports whether anything was shown.
            if (luckyPlacement != null) {
                AdPlacement placementForLaunch = application.appSettings.getPlacement(luckyPlacement);
                placementForLaunch.lucky = true;
                showingLuckyPlacement = showInterstitial(placementForLaunch);
            } else if (this.interPlacement != null) {
                showingLuckyPlacement = showInterstitial(this.interPlacement);
            }

            // If the interstitial was shown, this resume stops after reloading the ad. When the
            // user comes back, firstResume is false, so the subscription branch below runs
            // instead.
            if (showingLuckyPlacement) {
                adContainer.removeAllViews();
                loadAdIntoGroup(adContainer, application.appSettings.mainScreenPlacement);
                return;
            }
        }

        if (showingLuckyPlacement) {
            long timeNow = System.currentTimeMillis();
            long subscribeTimeout = AppConfig.getInstance().weekMillis;
            long suggestAfterTrialTimeout = AppConfig.getInstance().oneDayMillis;

            // Both waits must pass. There must be weekMillis since the last ask, where a missing
            // time counts as 0, and oneDayMillis since first launch. For example, an ask stored at
            // T allows the next one only after T + weekMillis.
            if (application.prefs.getLong("time_askedToSubscribe", 0L) + subscribeTimeout < timeNow) {
                if (application.getFirstLaunchTime() + suggestAfterTrialTimeout < timeNow) {
                    queryInAppPurchases();
                    // The ask time is stored after queryInAppPurchases is called, which starts the
                    // weekMillis wait.
                    application.prefs.edit().putLong("time_askedToSubscribe", System.currentTimeMillis()).apply();
                }
            }
        } else if (title != null) {
            RateHelper rateHelper = RateHelper.getInstance();

            // All four waits must pass: noRateAfterFirstLaunchMillis since first launch and noRateAfterInnerSuggestionMillis since
            // the last suggestion. A rating below 4 also needs noRateAfterBadRatingMillis since the bad
            // rating, and a rating of 4 or more needs noRateAfterInAppReviewMillis since the last review attempt.
            // With lastRating 3.0 the noRateAfterInAppReviewMillis wait is ignored.
            if (System.currentTimeMillis() - rateHelper.app.getFirstLaunchTime() >= AppConfig.getInstance().noRateAfterFirstLaunchMillis
                    && System.currentTimeMillis() - rateHelper.rateDialogTime >= AppConfig.getInstance().noRateAfterInnerSuggestionMillis
                    && (!(rateHelper.rating < 4.0F)
                    || System.currentTimeMillis() - rateHelper.ratingTime >= AppConfig.getInstance().noRateAfterBadRatingMillis)
                    && (!(rateHelper.rating >= 4.0F)
                    || System.currentTimeMillis() - rateHelper.inAppReviewAttemptTime >= AppConfig.getInstance().noRateAfterInAppReviewMillis)) {
                // Low ratings get the inner rating dialog, good ones the Play in-app review
                if (rateHelper.rating < 4.0F) {
                    // The inner rating dialog is tagged with the source "afterAction".
                    rateHelper.showRateDialog(this, "afterAction");
                } else {
                    // The attempt time is stored before the review flow is requested, so the
                    // noRateAfterInAppReviewMillis wait starts even if the flow fails or shows nothing.
                    rateHelper.inAppReviewAttemptTime = System.currentTimeMillis();
                    rateHelper.prefs.edit().putLong("inAppReviewAttemptTime", rateHelper.inAppReviewAttemptTime).apply();
                    ReviewManager reviewManager = ReviewManagerFactory.create(this);
                    // The review request is asynchronous. TaskRunner with mode 1 handles the
                    // result together with the same ReviewManager.
                    reviewManager.requestReviewFlow()
                            .addOnCompleteListener(new TaskRunner("afterAction", reviewManager, this, 1));
                }
            }
        }
        // Every resume that reaches this point clears the old ad view first, so only one
        // main-screen ad is in the container.
        adContainer.removeAllViews();
        loadAdIntoGroup(adContainer, application.appSettings.mainScreenPlacement);
    }
}
