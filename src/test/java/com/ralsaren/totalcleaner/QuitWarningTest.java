/*
 * Covers what MainActivity does on a back press at Home, and how it shows the immediate message
 * carried in the remote config. A message is fed by handing a JSON answer to JsonConfigListener
 * before the activity starts, so the activity finds it in AppConfig at startup. Each message type
 * is checked by what it visibly does (toast, snackbar, dialog or opened link), and lastMsgId in
 * prefs records the id that was shown. The after method clears the AppConfig singleton so a
 * message set in one test is not read by the next.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;
import com.ralsaren.totalcleaner.boosting.BoostActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;
import com.totalcleanerlite.android.R;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The quit warning on Home and the remote immediate message (J17). */
@RunWith(AppTestRunner.class)
public class QuitWarningTest {
    private TcApplication app;

    @Before
    public void setUp() {
        app = (TcApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void endProcess() {
        // each test is a new process: the config (with its message) is not handed on
        AppConfig.instance = null;
    }

    /**
     * Idling after setup runs startup's posted work, so on return the message display the tests
     * read has already happened.
     */
    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.newLuckyIntent(app, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The config server's answer carrying the message, as the app takes it in. */
    private MainActivity startMainWithMessage(String message) throws JSONException {
        // The message is wrapped as the value of immediateMsg, so the argument must be a JSON
        // object literal; it goes into the current AppConfig singleton that the next activity
        // start reads.
        new JsonConfigListener(AppConfig.getInstance()).onConfigLoaded(new JSONObject("{\"immediateMsg\":" + message + "}"));
        return startMain();
    }

    /**
     * Registers an activity that accepts VIEW of https data, so a link intent has somewhere to
     * resolve; the component is made up for the test.
     */
    private void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Open");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void backOnHomeShowsTheWarningWhoseOptimizeOpensTheJunkCleanerAndQuitCloses() {
        MainActivity main = startMain();
        // With no recent warning on record, back on Home shows the warning dialog instead of
        // finishing.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // The message names the junk cleaner, the screen its OK button opens.
        assertEquals(main.getString(R.string.main_warningOnQuit_msg, main.getString(R.string.title_junkCleaner)),
                ((TextView) warning.findViewById(R.id.tv_name)).getText().toString());
        assertFalse(main.isFinishing());

        warning.findViewById(R.id.bt_ok).performClick();
        assertFalse(warning.isShowing());
        assertEquals(JunkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Shown again directly with type 1 to reach its cancel button, which finishes the
        // activity.
        main.showWarningOnQuitDialog(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachQuickOptionOpensItsScreen() {
        MainActivity main = startMain();
        // Types 1 to 3 map in order to these screens; screens[type - 1] turns the one-based type
        // into the array index.
        Class<?>[] screens = {JunkActivity.class, BoostActivity.class, BatteryActivity.class};
        for (int type = 1; type <= 3; type++) {
            main.showWarningOnQuitDialog(type);
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
            assertEquals(screens[type - 1].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withinTheQuietPeriodBackGivesTheExitHintAndASecondBackQuits() {
        MainActivity main = startMain();
        // a warning shown a moment ago, within a quiet period of a minute (set once the config has loaded)
        app.prefs.edit().putLong("lastWarningOnQuitTime", System.currentTimeMillis()).apply();
        AppConfig.getInstance().checkIntervalMillis = 60000;
        // Dialogs shown so far, so the next check proves back opened no new one.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // Within the quiet period the first back gives only the hint toast; the second finishes
        // the activity.
        main.onBackPressed();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(main.getString(R.string.main_exitHint_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void immediateMessageOfTypeOneIsAToastShownOnceUnlessForced() throws JSONException {
        // Type 1 shows msg as a toast and stores its id as lastMsgId.
        startMainWithMessage("{\"id\":7,\"type\":1,\"msg\":\"Hello\"}");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals(7, app.prefs.getInt("lastMsgId", -1));

        ShadowToast.reset();
        // A plain restart with the same config shows nothing, because id 7 is already stored as
        // shown.
        startMain();
        assertNull(ShadowToast.getTextOfLatestToast());

        // force makes the same id show again with its new text.
        startMainWithMessage("{\"id\":7,\"type\":1,\"msg\":\"Again\",\"force\":true}");
        assertEquals("Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void immediateMessageOfTypeTwoIsASnackbarWhoseActionOpensTheLink() throws JSONException {
        installBrowser();
        MainActivity main = startMainWithMessage(
                "{\"id\":8,\"type\":2,\"msg\":\"News\",\"buttonText\":\"Open\",\"buttonLink\":\"https://example.org/n\"}");
        // The snackbar's text and action views carry the Material library's ids and are found
        // through the activity's views.
        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("News", text.getText().toString());

        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("https://example.org/n", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void immediateMessageOfTypeFiveIsADialogThatOnlyItsButtonsCloseAndCloseQuits() throws JSONException {
        MainActivity main = startMainWithMessage("{\"id\":9,\"type\":5,\"title\":\"Notice\",\"msg\":\"Body\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Body", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Not cancelable, so back or a touch outside cannot close it.
        assertFalse(shadowOf(dialog).isCancelable());

        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEUTRAL).performClick();
        // The neutral button closes the dialog, and after the idle the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void immediateMessageOfTypeEightOpensTheLinkAndClosesTheApp() throws JSONException {
        installBrowser();
        MainActivity main = startMainWithMessage("{\"id\":10,\"type\":8,\"msg\":\"Go\",\"buttonLink\":\"https://example.org/u\"}");
        // Type 8 opens the link at startup with no button to press, and finishes the activity.
        assertEquals("https://example.org/u", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void anInvalidMessageIsNotShown() throws JSONException {
        // type 2 needs a text, type 7 a link
        startMainWithMessage("{\"id\":11,\"type\":2,\"title\":\"Only a title\"}");
        // Neither message is valid, so neither id is stored and lastMsgId keeps its default of -1.
        startMainWithMessage("{\"id\":12,\"type\":7,\"msg\":\"No link\"}");
        assertEquals(-1, app.prefs.getInt("lastMsgId", -1));
    }
}
