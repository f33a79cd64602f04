/*
 * Tests the settings screen in MainActivity: language choice and restart, the Smart Guard and
 * Smart Charger switches with the services they start and stop, the privacy, share and rate
 * entries, and the code entry reached by ten quick taps on About. The before method opens the
 * settings tab, and click and press drain the main looper after each action so dialogs, intents
 * and services are in place for the asserts. Results are read from the app's prefs, from
 * Robolectric's record of started activities and of started and stopped services, and from
 * TcApplication.testingMode.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import com.ralsaren.totalcleaner.smart_charger.BatteryService;
import com.totalcleanerlite.android.R;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class SettingsTest {
    private TcApplication app;
    private MainActivity main;

    @Before
    public void openSettings() {
        app = (TcApplication) RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class, MainActivity.newLuckyIntent(app, null)).setup().get();
        click(R.id.settingsFragment);
    }

    /**
     * Clicks a view of the activity by id and runs what the click posted.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChosenLanguageIsSavedAndTheAppRestartsInIt() {
        click(R.id.ll_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getCount()); // the languages whose strings ship: en, de
        // Checking item 1 selects de; the positive button saves it and restarts the app.
        dialog.getListView().setItemChecked(1, true); // de
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // what the next process start reads, and the restarted screen's resources
        assertEquals("de", new localestore.LocaleHolder(app, Locale.ENGLISH).getLocale().getLanguage());
        // The restart intent is used to create a SplashActivity, whose resources must already be
        // German.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).create().get();
        assertEquals("de", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The German settings title proves the de resources are the ones loaded.
        assertEquals("Einstellungen", splash.getString(R.string.title_settings));
    }

    @Test
    public void switchesAreSavedAndActedOn() {
        // Both features start on.
        assertTrue(app.isSmartGuardEnabled());
        assertTrue(app.isSmartChargerEnabled());

        // turning the Smart Charger off stops its service; on again starts the services
        click(R.id.swSmartChargerSwitch);
        assertFalse(app.prefs.getBoolean("smartCharger", true));
        assertFalse(app.isSmartChargerEnabled());
        // Turning the charger off stops BatteryService.
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Cleared so the next started service read is the one this click starts.
        shadowOf(app).clearStartedServices();
        click(R.id.swSmartChargerSwitch);
        assertTrue(app.prefs.getBoolean("smartCharger", false));
        assertTrue(app.isSmartChargerEnabled());
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // turning Smart Guard off asks twice (the charger goes off with it) and stops MainService
        shadowOf(app).clearStartedServices();
        click(R.id.swSmartGuardSwitch);
        // Both prompts are answered with their negative button, after which the switch is off and
        // both prefs read false.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(app.prefs.getBoolean("smartGuard", true));
        assertFalse(app.prefs.getBoolean("smartCharger", true));
        assertFalse(((androidx.appcompat.widget.SwitchCompat) main.findViewById(R.id.swSmartGuardSwitch)).isChecked());
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // on again: saved, and the starter receiver brings MainService up
        click(R.id.swSmartGuardSwitch);
        assertTrue(app.prefs.getBoolean("smartGuard", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void privacyRateAndShareOpenTheirIntents() {
        for (String action : new String[]{Intent.ACTION_VIEW, Intent.ACTION_SEND}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example.handler";
            info.activityInfo.name = "Handler";
            // A handler is registered for the privacy link and for plain-text sends so both
            // intents resolve; the URL must equal the one the app opens.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(action.equals(Intent.ACTION_VIEW)
                    ? new Intent(action, Uri.parse("http://vendor.example/lite/privacy-policy"))
                    : new Intent(action).setType("text/plain"), info);
        }

        click(R.id.llPrivacySection);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://vendor.example/lite/privacy-policy", privacy.getDataString());

        click(R.id.llShareSection);
        Intent share = shadowOf(main).getNextStartedActivity();
        // Share goes through a chooser with the send intent in EXTRA_INTENT; its text ends with
        // the store details link for this package.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        click(R.id.llRateSection);
        // Rate opens a dialog holding a rating bar.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rb_rating));
    }

    @Test
    public void tenQuickTapsOnAboutAskForTheCodeAndOnlyTheConfiguredOneTurnsTestingModeOn() throws InterruptedException {
        assertTrue(Device.waitFor(() -> AppConfig.getInstance().ready)); // else its load overwrites the code
        AppConfig.getInstance().debugCode = "4711"; // as the remote config gives it
        // a pause of a second voids the count and the first tap after it only clears it
        click(R.id.ll_about);
        // After the pause the first of the 10 taps only clears the count, leaving 9, one short of
        // the code dialog.
        tapAboutAfterAPause(10);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(R.id.ll_about); // the tenth quick one
        // A code other than the configured one leaves testing mode off.
        enter("1234");
        assertFalse(TcApplication.testingMode);

        // Pause, then 11 taps: the first clears the count and the next 10 open the code entry.
        tapAboutAfterAPause(11);
        enter("4711");
        assertTrue(TcApplication.testingMode);
    }

    @Test
    public void withNoCodeConfiguredTheEmptyEntryLeavesTestingModeOff() {
        AppConfig.getInstance().debugCode = ""; // what the ready config reads when no code is configured
        for (int i = 0; i < 10; i++) {
            click(R.id.ll_about);
        }
        // An empty entry against an empty configured code still leaves testing mode off.
        enter("");
        assertFalse(TcApplication.testingMode);
    }

    private void tapAboutAfterAPause(int taps) throws InterruptedException {
        // Thread.sleep spends real time, so the one-second pause the app measures has truly
        // passed.
        Thread.sleep(1000);
        for (int i = 0; i < taps; i++) {
            click(R.id.ll_about);
        }
    }

    private static void enter(String code) {
        // Fails unless the latest dialog is showing, then types the code and presses the positive
        // button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findEditText(dialog).setText(code);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static EditText findEditText(AlertDialog dialog) {
        // The code field is taken as the first child of the dialog's custom view container and
        // cast to EditText.
        android.view.ViewGroup custom = (android.view.ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom);
        return (EditText) custom.getChildAt(0);
    }
}
