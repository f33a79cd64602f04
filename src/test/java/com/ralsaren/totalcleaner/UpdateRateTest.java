package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.tasks.Task;
import com.totalcleanerlite.android.R;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** In-app update and rating (J16), with no Play service answering. */
@RunWith(AppTestRunner.class)
public class UpdateRateTest {
    private TcApplication app;

    @Before
    public void setUp() {
        app = (TcApplication) RuntimeEnvironment.getApplication();
        RateHelper.instance = null;
        // installed long enough ago for the rating to be asked
        app.prefs.edit().putLong("time_first_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10)).apply();
    }

    @After
    public void tearDown() {
        // each test is a new process: the config and the rate helper are not handed on
        AppConfig.instance = null;
        RateHelper.instance = null;
    }

    /**
     * Lets the app's remote-config load (which sets the published version) finish first: its callbacks run on
     * the main looper, and the load fails here as no Firebase server answers.
     */
    private void publishVersion(int version) throws InterruptedException {
        AppConfig config = AppConfig.getInstance();
        // MIN_VALUE is a sentinel that the config load's callback overwrites. The loop polls every
        // 20 ms and gives up after 3000 ms. The chosen version is written last, after the load has
        // settled.
        config.actualVersionCode = Integer.MIN_VALUE;
        long start = System.currentTimeMillis();
        // Idling runs any callbacks already posted. Sleeping gives the load time to post its
        // result before the next check.
        while (config.actualVersionCode == Integer.MIN_VALUE && System.currentTimeMillis() - start < 3000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        config.actualVersionCode = version;
    }

    private void installApp(String scheme, String action) {
        // With the scheme "market", this registers org.example.market/org.example.market.Open as
        // the activity that handles market: links.
        ComponentName component = new ComponentName("org.example." + scheme, "org.example." + scheme + ".Open");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity resolution matches only filters in the default category, so
        // without it the intent would not resolve to this activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Drains the work MainActivity posted while starting, such as showing the rating dialog,
        // so the assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** MainActivity as it opens after a finished action (it then asks for a rating). */
    private MainActivity startAfterAction() {
        return start(MainActivity.newIntentWithPlacements(app, "Cleaned", "Freed space", "1 MB", null, null));
    }

    @Test
    public void aNewerVersionFailsTheUpdateCheckQuietlyAndTheUpdateMenuOpensTheStore() throws InterruptedException {
        installApp("market", Intent.ACTION_VIEW);
        publishVersion(93);
        MainActivity main = start(MainActivity.newLuckyIntent(app, null));

        // no Play service: no update flow starts, the app goes on
        assertNull(main.updateListener);
        // Null here means nothing was launched, so a failed update check started no flow and did
        // not leave the screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_update).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menu_update, 0);
        // The store link names the app's own package. It resolves only because installApp
        // registered a market handler at the start of this test.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theUpdateMenuIsHiddenWhileThisIsTheNewestVersion() throws InterruptedException {
        // Publishing 92 must not count as newer than the running build, so the menu stays hidden.
        publishVersion(92);
        MainActivity main = start(MainActivity.newLuckyIntent(app, null));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.menu_update).isVisible());
    }

    @Test
    public void theRestartOfferShowsOnlyForADownloadedUpdate() {
        MainActivity main = start(MainActivity.newLuckyIntent(app, null));
        FakeAppUpdateManager play = new FakeAppUpdateManager(main);
        // A fresh FakeAppUpdateManager reports no update, so no restart is offered.
        assertFalse(checkForUpdate(main, play)); // no update available

        play.setUpdateAvailable(93);
        // The flow is started and accepted so the fake can move through the download states that
        // follow. 12321 is only a request code.
        play.startUpdateFlowForResult(play.getAppUpdateInfo().getResult(), 0, main, 12321);
        play.userAcceptsUpdate();
        play.downloadStarts();
        assertFalse(checkForUpdate(main, play)); // still downloading
        play.downloadCompletes();
        assertTrue(checkForUpdate(main, play));
    }

    /** The app's update check (MainActivity's first resume) against the given Play answer: is the restart offered? */
    private static boolean checkForUpdate(MainActivity main, FakeAppUpdateManager play) {
        Task<AppUpdateInfo> info = play.getAppUpdateInfo();
        // The listener is added to the fake's task, and idling the looper delivers its result
        // along with any snackbar it shows.
        info.addOnSuccessListener(new TaskRunner(main, play, info, 0));
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        // The restart offer is recognised by the snackbar text. A missing snackbar view counts as
        // no offer.
        return text != null && text.getText().toString().equals(main.getString(R.string.main_updateDownloaded_msg));
    }

    private AlertDialog rateWith(MainActivity main, float stars) {
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        ((RatingBar) rate.findViewById(R.id.rb_rating)).setRating(stars);
        rate.findViewById(R.id.btn_rate).performClick();
        assertFalse(rate.isShowing());
        // Returns the dialog shown after the rating is submitted, which the low-rating test then
        // uses as its follow-up.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLowRatingAfterAnActionLeadsToMail() {
        MainActivity main = startAfterAction();
        AlertDialog review = rateWith(main, 2);
        // -1 is a default that a stored rating never has, so a match proves the 2 stars were
        // saved.
        assertEquals(2f, app.prefs.getFloat("rating", -1), 0);
        assertTrue(review.isShowing());

        review.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(main).getNextStartedActivity();
        // The mail intent may be wrapped in a chooser, so the inner intent is taken from
        // EXTRA_INTENT before it is checked.
        if (Intent.ACTION_CHOOSER.equals(mail.getAction())) {
            mail = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }

    @Test
    public void aHighRatingOpensTheStore() {
        installApp("market", Intent.ACTION_VIEW);
        MainActivity main = startAfterAction();
        rateWith(main, 5);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aGoodEarlierRatingRequestsTheInAppReviewWhichFailsQuietly() {
        // A stored 5-star rating makes the app ask for the in-app review instead of showing the
        // rating dialog again.
        app.prefs.edit().putFloat("rating", 5f).apply();
        int dialogs = ShadowDialog.getShownDialogs().size();
        long before = System.currentTimeMillis();

        MainActivity main = startAfterAction();

        // The stored attempt time is at or after the start time, so the review was requested. The
        // unchanged dialog count and the running activity show the failure stayed quiet.
        assertTrue(app.prefs.getLong("inAppReviewAttemptTime", -1) >= before);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theRatingIsNotAskedAgainWithinTheWaitAfterTheLastAsk() {
        // The last ask is set to now, so the waiting period has not passed and no dialog is added.
        app.prefs.edit().putLong("rateDialogTime", System.currentTimeMillis()).apply();
        int dialogs = ShadowDialog.getShownDialogs().size();
        startAfterAction();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
