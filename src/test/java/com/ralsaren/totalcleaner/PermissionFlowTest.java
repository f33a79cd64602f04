/*
 * Checks how MainActivity and the hint screens ask for special accesses and report back through a
 * ResultCallback. Setup opens MainActivity, marks shared storage mounted and sets the three app
 * ops to MODE_ERRORED, so each request starts ungranted; tests flip an op to MODE_ALLOWED where
 * the user would. Every callback answer is appended to answers, and a test compares the whole
 * sequence as one string. Hint flows are chained by hand: openHint builds the screen main started,
 * button clicks drive its dialog, receiveResult plays the system settings screen coming back, and
 * returnToMain hands the hint's result code to main.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
import com.ralsaren.totalcleaner.hint.HintStatsActivity;
import com.ralsaren.totalcleaner.hint.HintWriteSettingsActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** Permission requests and their hint screens (J22), on Android 15 where storage means all-files access. */
@RunWith(AppTestRunner.class)
public class PermissionFlowTest {
    private TcApplication app;
    private MainActivity main;
    /**
     * Set by openHint and reused by returnToMain, so the result goes back under the intent main
     * started.
     */
    private ShadowActivity.IntentForResult hintRequest;
    /**
     * Answers in order of arrival; toString gives forms such as "[denied, denied, granted]".
     */
    private final List<String> answers = new ArrayList<>();
    private final MyActivity.ResultCallback callback = new MyActivity.ResultCallback() {
        public void onGranted() {
            answers.add("granted");
        }

        public void onDenied() {
            answers.add("denied");
        }
    };

    @Before
    public void startMainScreen() {
        app = (TcApplication) RuntimeEnvironment.getApplication();
        // setup runs the activity through create, start and resume; idling the main looper then
        // runs work posted during startup.
        main = Robolectric.buildActivity(MainActivity.class, MainActivity.newLuckyIntent(app, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the shared storage is mounted (Robolectric reports the runner's volume "removed" until told)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as installed: none of these special accesses given yet
        setAccess(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ERRORED);
        setAccess(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ERRORED);
        setAccess(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_ERRORED);
    }

    /** The user's choice on a system settings screen, as the system records it. */
    private void setAccess(String op, int mode) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // the storage check asks for the app's uid, the others for the process's
        shadowOf(ops).setMode(op, Process.myUid(), app.getPackageName(), mode);
        shadowOf(ops).setMode(op, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private void allow(String op) {
        setAccess(op, AppOpsManager.MODE_ALLOWED);
    }

    /** Opens the hint screen that main started, and waits for its dialog. */
    private <T extends MyActivity> ActivityController<T> openHint(Class<T> type, int requestCode) {
        // Fails unless main's next started-for-result screen is the expected hint under the
        // expected request code (501 for usage, 601 for write settings).
        hintRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(type.getName(), hintRequest.intent.getComponent().getClassName());
        assertEquals(requestCode, hintRequest.requestCode);
        ActivityController<T> hint = Robolectric.buildActivity(type, hintRequest.intent).setup();
        // idleFor advances the looper clock by 100 ms, so tasks delayed up to that long run too,
        // not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return hint;
    }

    /** Hands the hint screen's result back to main, as the system does when it finishes. */
    private void returnToMain(Activity hint) {
        // Only a hint that has finished has a final result code to hand back.
        assertTrue(hint.isFinishing());
        shadowOf(main).receiveResult(hintRequest.intent, shadowOf(hint).getResultCode(), null);
    }

    @Test
    public void theJunkCleanerAsksForAllFilesAccessAndClosesWhenItIsNotGiven() {
        JunkActivity junk = Robolectric.buildActivity(JunkActivity.class, JunkActivity.createIntent(main)).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(junk).getNextStartedActivityForResult();
        // Storage access here means the all-files settings screen for this package, under request
        // code 401.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
        assertEquals(401, request.requestCode);

        // Coming back canceled without the access closes the junk cleaner.
        shadowOf(junk).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(junk.isFinishing());
    }

    @Test
    public void storageAccessGivenOnTheSettingsScreenCountsWhateverItsResult() {
        main.requestStoragePermission(callback);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The op is allowed before the canceled result arrives, and the answer is still granted:
        // the decision follows the access, not the result code.
        allow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[granted]", answers.toString());

        // once held, no screen opens
        main.requestStoragePermission(callback);
        // With access held the callback answers at once and no screen is started.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("[granted, granted]", answers.toString());
    }

    @Test
    public void usageAccessOpensItsHintWhoseAllowLeadsToTheSystemScreenAndBackWithTheGrant() {
        main.requestUsageStatsPermission(callback);
        ActivityController<HintStatsActivity> controller = openHint(HintStatsActivity.class, 501);
        HintStatsActivity hint = controller.get();
        AlertDialog dialog = hint.hintDialog;
        assertTrue(dialog.isShowing());

        // Allow on the hint opens the system usage access screen.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult system = shadowOf(hint).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, system.intent.getAction());

        // the user allows usage access; the app has been used lately
        allow(AppOpsManager.OPSTR_GET_USAGE_STATS);
        long now = System.currentTimeMillis();
        // Both the op and a daily usage record for this app, covering the last 10 s, are in place
        // before the system screen returns.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(app.getPackageName())
                        .setFirstTimeStamp(now - 10000).setLastTimeStamp(now).build());
        shadowOf(hint).receiveResult(system.intent, Activity.RESULT_CANCELED, null);
        // The hint reports RESULT_OK although the system screen returned RESULT_CANCELED, since
        // the access is now given.
        assertEquals(Activity.RESULT_OK, shadowOf(hint).getResultCode());
        returnToMain(hint);
        assertEquals("[granted]", answers.toString());
    }

    @Test
    public void cancellingAHintClosesItAndTheRequestIsDenied() {
        main.requestUsageStatsPermission(callback);
        HintStatsActivity hint = openHint(HintStatsActivity.class, 501).get();
        // The negative button is the cancel path.
        hint.hintDialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The hint ends with RESULT_CANCELED, which main turns into one "denied".
        assertEquals(Activity.RESULT_CANCELED, shadowOf(hint).getResultCode());
        returnToMain(hint);
        assertEquals("[denied]", answers.toString());
    }

    @Test
    public void writeSettingsOpensItsHintWhoseAllowOpensTheAppsSystemScreen() {
        main.requestWriteSettingsPermission(callback);
        HintWriteSettingsActivity hint = openHint(HintWriteSettingsActivity.class, 601).get();
        hint.hintDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult system = shadowOf(hint).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, system.intent.getAction());

        // returning without the access keeps the hint open
        shadowOf(hint).receiveResult(system.intent, Activity.RESULT_CANCELED, null);
        assertFalse(hint.isFinishing());

        allow(AppOpsManager.OPSTR_WRITE_SETTINGS);
        // The same canceled result, now with the op allowed, finishes the hint and main hears
        // "granted".
        shadowOf(hint).receiveResult(system.intent, Activity.RESULT_CANCELED, null);
        returnToMain(hint);
        assertEquals("[granted]", answers.toString());
    }

    @Test
    public void bluetoothIsRequestedAtRunTimeAndTheAnswerReachesTheCaller() {
        main.requestBluetoothPermission(callback);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Bluetooth goes through a runtime permission request, not a settings screen.
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, request.requestedPermissions[0]);

        // An explicit denial in the grant array is one "denied".
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // an interrupted request gives no answer, and it counts as a denial
        main.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        // The permission is granted on the shadow app as well as in the result array, so both
        // agree.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[denied, denied, granted]", answers.toString());

        // Already held, a second request answers "granted" at once, making four entries.
        main.requestBluetoothPermission(callback);
        assertEquals("[denied, denied, granted, granted]", answers.toString());
    }
}
