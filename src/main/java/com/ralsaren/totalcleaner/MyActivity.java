/*
 * Base activity for the app's screens, with status-bar styling, in-app product querying through
 * the application's billing connection, premium reward dialogs, ad display and a set of permission
 * requests. Each permission request stores its ResultCallback in a field and answers at once if
 * the permission already holds. Otherwise it starts a system request or hint screen, and the
 * answer arrives later in onActivityResult or onRequestPermissionsResult, which reads the stored
 * callback back. The activity shares state with its TcApplication: onCreate fetches it, onResume
 * and onPause hand it this activity or null for ads, and the resumed flag gates interstitials.
 */
package com.ralsaren.totalcleaner;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.app.ActivityCompat;

import ads.AdPlacement;
import app.ads.AdManager;
import app.analytics.AnalyticsHelper;
import logging.AppLog;
import ads.mediation.AdAdapter;
import app.battery.PermissionUtils;
import app.utils.CommonUtils;

import com.ralsaren.totalcleaner.hint.HintStatsActivity;
import com.ralsaren.totalcleaner.hint.HintWriteSettingsActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.totalcleanerlite.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class MyActivity extends AppCompatActivity {
    public static final int DEFAULTS = 0;

    /**
     * Set in onCreate, so every method that reads it assumes onCreate has already run; the cast
     * requires the process's Application object to be a TcApplication.
     */
    public TcApplication application;

    /**
     * Holds the dialog stored by the billing error path or showPremiumDialog; queryInAppPurchases
     * skips a query while it is showing, showPremiumDialog cancels it, and onDestroy dismisses it.
     */
    public AlertDialog dialog;
    public BottomSheetDialog bottomSheetDialog;
    public View contentView;

    /**
     * One pending callback per permission kind, kept so the asynchronous result handlers can
     * answer the caller; a new request of the same kind overwrites the earlier callback.
     */
    public ResultCallback storageCallback;
    public ResultCallback usageStatsCallback;
    public ResultCallback writeSettingsCallback;
    public ResultCallback bluetoothCallback;

    /**
     * True between onResume and onPause; showInterstitial refuses to show an ad while it is false.
     */
    public boolean resumed = false;
    /**
     * Prevents a second billing connection while one is pending; both connection callbacks clear
     * it, but only when the activity is not finishing at that point.
     */
    public boolean queryingPurchases = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (TcApplication) getApplication();
        application.updatePresenceTime();
    }

    /**
     * Paints both system bars with colorInt; isDark true sets the light-bar flags, which make the
     * system draw dark icons, suited to a light colorInt, and false clears them.
     */
    public void setStatusBarAppearance(@ColorInt int colorInt, boolean isDark) {
        int sdk = Build.VERSION.SDK_INT;
        Window window = getWindow();
        // The bar colors set below only take effect while this window flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colorInt);
        window.setNavigationBarColor(colorInt);

        // The light status bar flag exists from API 23 and the light navigation bar flag from API
        // 26, so each has its own check; below 23 only the colors change.
        if (sdk >= 23) {
            if (isDark) {
                int visibility = window.getDecorView().getSystemUiVisibility();
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                if (sdk >= Build.VERSION_CODES.O) {
                    visibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                window.getDecorView().setSystemUiVisibility(visibility);
            } else {
                int visibility = window.getDecorView().getSystemUiVisibility();
                // Clearing with AND-NOT keeps every other system UI flag already set on the decor
                // view.
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (sdk >= Build.VERSION_CODES.O) {
                    visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                window.getDecorView().setSystemUiVisibility(visibility);
            }
        }
    }

    /**
     * Returns false and shows a long toast when no installed activity can handle the intent, so
     * callers start the intent only on true.
     */
    public boolean canResolveIntent(Intent intent) {
        boolean canResolve = true;
        if (intent.resolveActivity(getPackageManager()) == null) {
            canResolve = false;
            Toast.makeText(this, R.string.error_noSuitableApp, Toast.LENGTH_LONG).show();
        }
        return canResolve;
    }

    /**
     * Starts a billing connection only when none is pending and no dialog is showing, so a visible
     * error or premium dialog suppresses a new query. On connection it asks for the details of the
     * single configured product; on failure it shows the no-Google-Play dialog.
     */
    public void queryInAppPurchases() {
        if (isFinishing()) {
            return;
        }

        if (!queryingPurchases && (dialog == null || !dialog.isShowing())) {
            queryingPurchases = true;
            application.connectBilling(new SkuCallback() {
                @Override
                public void onConnected(final BillingClient billingResult) {
                    // Billing callbacks can arrive after the user has left the screen; returning
                    // early avoids building requests or dialogs for a finishing activity.
                    if (isFinishing()) {
                        return;
                    }
                    queryingPurchases = false;
                    // A one-element list holding the product id from AppConfig, copied into an
                    // ArrayList for the params builder.
                    List<String> skuList = new LinkedList<String>() {{
                        add(AppConfig.getInstance().productId);
                    }};
                    // The type "inapp" selects one-time products rather than subscriptions.
                    SkuDetailsParams params = SkuDetailsParams.newBuilder()
                            .setType("inapp").setSkusList(new ArrayList<>(skuList)).build();
                    // Query the details of the in-app product on the billing client; the answer
                    // goes to ActionDispatcher code 1.
                    billingResult.querySkuDetailsAsync(params, new ActionDispatcher(this, billingResult, 1));
                }

                @Override
                public void onConnectionFailed() {
                    if (isFinishing()) {
                        return;
                    }
                    queryingPurchases = false;
                    // Posting to the UI thread lets the dialog be built no matter which thread
                    // delivers the failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNoGooglePlayError(MyActivity.this);
                        }
                    });
                }
            });
        }
    }

    /**
     * Stores the shown dialog in activity.dialog, so queryInAppPurchases will not start another
     * query while this error is on screen.
     */
    public static void showNoGooglePlayError(MyActivity activity) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setMessage(R.string.subscribe_noGPConnection_error);
        activity.dialog = builder.setPositiveButton(android.R.string.ok, DismissDialogListener.INSTANCE).show();
    }

    /**
     * Not cancelable, so only the OK button closes it; the dialog is not kept in the dialog field,
     * so onDestroy does not dismiss it.
     */
    public void showPendingPurchaseDialog() {
        if (isFinishing()) {
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.purchase_pendingDialog_msg);
        builder.setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Keeps the inflated root in contentView so onDestroy can pass it to CommonUtils.recycleView;
     * with a null parent, the root's XML layout parameters are not applied during inflation.
     */
    public void setLayout(int resId) {
        LayoutInflater inflater = getLayoutInflater();
        contentView = inflater.inflate(resId, null);
        setContentView(contentView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar Up arrow has the id android.R.id.home; finishing returns to the previous
        // screen instead of launching a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing dialogs before the window is torn down avoids a window leaked from a
        // destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }

        // Releasing and nulling contentView drops this activity's hold on its view tree.
        CommonUtils.recycleView(contentView);
        contentView = null;
        System.gc();
    }

    /**
     * Acts only on an empty group, so repeated calls after a banner is attached do nothing; the
     * placement's toString() is passed as its key.
     */
    public void loadAdIntoGroup(ViewGroup adGroup, AdPlacement ad) {
        if (adGroup.getChildCount() == 0) {
            adGroup.removeAllViews();
            if (ad.isEnabled()) AdManager.INSTANCE.showBanner(MyActivity.this, adGroup, ad.toString(), false);
        }
    }

    /**
     * Returns null when the placement is null or disabled, so callers must handle a missing view.
     */
    public View inflateAdView(AdAdapter.BannerSize bannerSize, AdPlacement ad) {
        View ad_view = null;
        if (ad != null && ad.isEnabled()) {
            ad_view = AdManager.INSTANCE.createNativeView(this, bannerSize, ad.id);
        }

        return ad_view;
    }

    /**
     * Picks one of three dialogs from the count of rewarded ads watched. With maxRetries 3: count
     * 0 shows the intro dialog, 1 or 2 shows the progress dialog ("1 of 3", "2 of 3"), and 3 or
     * more grants premium. Any dialog already showing is cancelled first, so they do not stack.
     */
    public void showPremiumDialog(String shortcut) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        int count = application.getPremiumRewardedCount();

        if (count == 0) {
            View view = getLayoutInflater().inflate(R.layout.dialog_premium_ads, null);
            ((TextView) view.findViewById(R.id.tv_vidsMax)).setText(getString(R.string.premium_dialogWatchAds_msg, AppConfig.getInstance().maxRetries));
            view.findViewById(R.id.bt_buy).setOnClickListener(new ShortcutClickListener(MyActivity.this, shortcut, 1));
            view.findViewById(R.id.iv_close).setOnClickListener(new ExtendActionClickListener(MyActivity.this, 3));
            dialog = new MaterialAlertDialogBuilder(this).setView(view).setCancelable(true).show();
        } else if (count < AppConfig.getInstance().maxRetries) {
            View view = getLayoutInflater().inflate(R.layout.dialog_premium_adnext, null);
            ((TextView) view.findViewById(R.id.tv_vidStat)).setText(getString(R.string.premium_dialogYouWatched_msg, count, AppConfig.getInstance().maxRetries));
            ((TextView) view.findViewById(R.id.tv_vidNum)).setText(String.valueOf(count));
            view.findViewById(R.id.btn_watchNext).setOnClickListener(new PremiumOrRestartClickListener(MyActivity.this, 0));
            view.findViewById(R.id.iv_close).setOnClickListener(new MultiActionClickListener(this, 1));
            dialog = new MaterialAlertDialogBuilder(this).setView(view).setCancelable(true).show();
        } else {
            // Records when premium was earned and logs the event; the congratulation dialog cannot
            // be cancelled, and it is not stored in the dialog field.
            application.prefs.edit().putLong("premium_date", System.currentTimeMillis()).apply();
            AnalyticsHelper.logEvent("subscribe_premiumRV_earned", null);
            View view = getLayoutInflater().inflate(R.layout.dialog_premium_congrats, null);
            view.findViewById(R.id.btn_ok).setOnClickListener(new PremiumOrRestartClickListener(MyActivity.this, 1));
            new MaterialAlertDialogBuilder(this).setView(view).setCancelable(false).show();
        }
    }

    /**
     * Persists the flag, sets the in-memory state to 1, and sends an explicit broadcast to
     * ServicesStarterReceiver.
     */
    public void enableSmartCharger() {
        SharedPreferences sp = application.prefs;
        sp.edit().putBoolean("smartCharger", true).apply();
        application.smartChargerState = 1;
        Intent starterIntent = new Intent(this, ServicesStarterReceiver.class);
        sendBroadcast(starterIntent);
    }

    /**
     * Same steps as enableSmartCharger, except that no in-memory state on the application changes.
     */
    public void enableSmartGuard() {
        SharedPreferences sp = application.prefs;
        sp.edit().putBoolean("smartGuard", true).apply();
        Intent starterIntent = new Intent(this, ServicesStarterReceiver.class);
        sendBroadcast(starterIntent);
    }

    /**
     * Grants at once below Android O or when the application reports smart guard enabled.
     * Otherwise it shows a non-cancelable dialog whose two button listeners receive c, a wrapper
     * that forwards both outcomes to callback.
     */
    public void checkSmartGuard(ResultCallback callback) {
        ResultCallback c = new ResultCallback() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }
        };

        boolean isAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || application.isSmartGuardEnabled();
        if (isAllowed) {
            callback.onGranted();
        } else {
            MaterialAlertDialogBuilder p = new MaterialAlertDialogBuilder(this);
            p.setMessage(R.string.all_smartGuardRequired_msg);
            p.setPositiveButton(R.string.action_activate, new FinishDialogClickListener(this, c, 1)).setCancelable(false);
            p.setNegativeButton(R.string.action_cancel, new ConfirmDialogClickListener(c, 1));
            AlertDialog dialog = p.show();

            // Gives the Cancel label the platform's secondary text color.
            int new_color = getResources().getColor(android.R.color.secondary_text_light_nodisable);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(new_color);
        }
    }

    /**
     * Checks in order: without mounted external storage it denies; if access is already held it
     * grants; below Android 11 it makes a runtime request answered in onRequestPermissionsResult;
     * from 11 it opens the all-files-access settings screen, answered in onActivityResult.
     */
    public void requestStoragePermission(ResultCallback resultCallback) {
        storageCallback = resultCallback;
        boolean isStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!isStorageAvailable) {
            if (storageCallback != null) {
                storageCallback.onDenied();
            }
            return;
        }

        boolean canReadExternal = CommonUtils.hasStoragePermission(this);
        if (canReadExternal) {
            if (storageCallback != null) {
                storageCallback.onGranted();
            }
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    101
            );
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The package: URI points the settings screen at this app's own entry.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            this.startActivityForResult(intent, 401);
        }
    }

    /**
     * Request code for the write-settings hint screen; onActivityResult matches it to route the
     * result.
     */
    protected static final int REQUEST_WRITESETTINGS = 601;

    /**
     * Grants at once if settings can already be written; otherwise it opens
     * HintWriteSettingsActivity, and onActivityResult treats RESULT_OK as granted and any other
     * code as denied.
     */
    public void requestWriteSettingsPermission(ResultCallback resultCallback) {
        writeSettingsCallback = resultCallback;
        boolean hasWriteSettings = CommonUtils.canWriteSettings(this);
        if (hasWriteSettings) {
            if (writeSettingsCallback != null) {
                writeSettingsCallback.onGranted();
            }
            return;
        }

        Intent intent = new Intent(this, HintWriteSettingsActivity.class);
        startActivityForResult(intent, REQUEST_WRITESETTINGS);
    }

    protected static final int REQUEST_USAGESTATS = 501;

    /**
     * Grants at once if usage stats access is held; otherwise it opens HintStatsActivity, and
     * onActivityResult uses the result code, not a fresh permission check.
     */
    public void requestUsageStatsPermission(ResultCallback resultCallback) {
        usageStatsCallback = resultCallback;
        boolean hasUsageStats = CommonUtils.hasUsageStatsPermission(this);
        if (hasUsageStats) {
            if (usageStatsCallback != null) {
                usageStatsCallback.onGranted();
            }
            return;
        }

        Intent intent = new Intent(this, HintStatsActivity.class);
        startActivityForResult(intent, REQUEST_USAGESTATS);
    }

    /**
     * Grants at once if Bluetooth connect is permitted; from Android 12 it otherwise requests
     * BLUETOOTH_CONNECT at runtime.
     */
    public void requestBluetoothPermission(ResultCallback resultCallback) {
        bluetoothCallback = resultCallback;
        boolean hasBluetooth = PermissionUtils.INSTANCE.isBluetoothConnectPermitted(this);
        if (hasBluetooth) {
            if (bluetoothCallback != null) {
                bluetoothCallback.onGranted();
            }
            return;
        }

        // Below Android 12 no request is made, so the callback fires only when
        // isBluetoothConnectPermitted already returned true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                    REQUEST_BLUETOOTH
            );
        }
    }

    protected static final int REQUEST_BLUETOOTH = 501;
    /**
     * Request codes for the WebView update and Play services screens; their results retry the
     * billing query or the ad setup.
     */
    protected static final int REQUEST_WEBVIEW_UPDATE = 1101;
    protected static final int REQUEST_PLAYSERVICES = 1102;


    /**
     * Routes results by request code. The storage codes re-check the permission itself rather than
     * reading resultCode, while the usage-stats and write-settings codes rely on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 102 || requestCode == 401) {
            if (storageCallback != null) {
                boolean canReadExternal = CommonUtils.hasStoragePermission(this);
                if (canReadExternal) {
                    storageCallback.onGranted();
                } else {
                    storageCallback.onDenied();
                }
            }
        } else if (requestCode == REQUEST_USAGESTATS) {
            if (usageStatsCallback != null) {
                if (resultCode == RESULT_OK) {
                    usageStatsCallback.onGranted();
                } else {
                    usageStatsCallback.onDenied();
                }
            }
        } else if (requestCode == REQUEST_WRITESETTINGS) {
            if (writeSettingsCallback != null) {
                if (resultCode == RESULT_OK) {
                    writeSettingsCallback.onGranted();
                } else {
                    writeSettingsCallback.onDenied();
                }
            }
        } else if (requestCode == REQUEST_WEBVIEW_UPDATE) {
            // Posting to a main-thread Handler runs the retry as a later message instead of inside
            // onActivityResult.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    queryInAppPurchases();
                }
            });
        } else if (requestCode == REQUEST_PLAYSERVICES) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    application.initAds(MyActivity.this);
                }
            });
        }
    }

    /**
     * For code 101 the callback is granted only if both storage permissions are granted; a result
     * without exactly two entries calls no callback. The superclass is still called at the end for
     * every code.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 101) {
            if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (storageCallback != null) {
                        storageCallback.onGranted();
                    }
                } else {
                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again, so the else branch covers that case with a different
                    // message and an Allow button.
                    boolean shouldExplain = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (shouldExplain) {
                        MaterialAlertDialogBuilder p = new MaterialAlertDialogBuilder(this);
                        p.setMessage(R.string.all_storagePermissionExplanation2_msg);
                        p.setPositiveButton(R.string.action_retry, new LanguageDialogClickListener(this, 1));
                        p.setNegativeButton(R.string.action_cancel, new DialogButtonListener(this, 0)).setCancelable(false);
                        AlertDialog dialog = p.show();

                        int new_color = getResources().getColor(android.R.color.secondary_text_light_nodisable);
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(new_color);
                    } else {
                        MaterialAlertDialogBuilder p = new MaterialAlertDialogBuilder(this);
                        p.setMessage(R.string.all_storagePermissionExplanation_msg);
                        p.setPositiveButton(R.string.action_allow, new IndexedDialogClickListener(this, 1)).setCancelable(false);
                        p.setNegativeButton(R.string.action_cancel, new DialogClickHandler(this, 0));
                        AlertDialog dialog = p.show();

                        int new_color = getResources().getColor(android.R.color.secondary_text_light_nodisable);
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(new_color);
                    }
                }
            }
        } else if (requestCode == REQUEST_BLUETOOTH) {
            // An interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (bluetoothCallback != null) {
                    bluetoothCallback.onGranted();
                }
            } else {
                if (bluetoothCallback != null) {
                    bluetoothCallback.onDenied();
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Marks the screen as resumed and hands this activity to the application for ad setup.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        application.initAds(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Passes null in place of the activity, so ad setup is not handed a paused screen.
        application.initAds(null);
    }

    /**
     * Returns false for a null or disabled placement or when the screen is not resumed; otherwise
     * it returns AdManager's own result. The log call is at error level.
     */
    public boolean showInterstitial(AdPlacement ad) {
        if (ad == null) return false;

        if (ad.isEnabled() && resumed) {
            AppLog.INSTANCE.e("show inter " + ad.id + ", " + ad.name + ", " + ad.isEnabled(), new Object[0]);
            return AdManager.INSTANCE.showInterstitial(this, ad.id);
        }
        return false;
    }

    /**
     * Empty hooks that subclasses override to react to ad events; nothing in this class calls
     * them.
     */
    public void onAdsReady() {

    }

    public void onAdsClosed() {

    }

    /**
     * The billing callback of the price query. The dispatchers that answer it (ActionDispatcher,
     * TaskRunnable) reach the activity through its activity field.
     */
    public abstract class SkuCallback implements TcApplication.BillingCallback {
        public final MyActivity activity = MyActivity.this;
    }

    /**
     * Request methods answer through onGranted or onDenied; some paths call neither, such as a
     * storage result without two entries or a Bluetooth request below Android 12.
     */
    public interface ResultCallback {
        void onDenied();

        void onGranted();
    }
}
