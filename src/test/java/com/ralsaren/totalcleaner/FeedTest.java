/*
 * Tests the Feed tab that MainActivity shows after a junk clean: the result header, which optional
 * cards a given app state brings, and what each card's button starts or changes. It also covers
 * news read from a local RSS server. Each test gets a NewsStubServer whose url is written to the
 * news_rss_server pref before the test and which is stopped after it. Cards are told apart by the
 * viewType of the adapter's FeedItems, and started activities are read back from the activity's
 * shadow.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import app.feed.FeedItem;
import com.ralsaren.totalcleaner.boosting.BoostActivity;
import com.ralsaren.totalcleaner.boosting.IgnoredAppsActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;
import com.totalcleanerlite.android.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import newsserver.NewsStubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J10: the Feed tab, its cards and their buttons, and the news from the RSS source. */
@RunWith(AppTestRunner.class)
public class FeedTest {
    /**
     * Three items: the first title carries a " - Daily" suffix matching its source, and the third
     * has no link. The tests expect only the first two, the first shown as "Storm hits the coast"
     * with source Daily.
     */
    private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>"
            + "<item><title>Storm hits the coast - Daily</title><link>http://news.test/storm</link><source>Daily</source></item>"
            + "<item><title>Markets rise</title><link>http://news.test/markets</link><source>Wire</source></item>"
            + "<item><title>No link, dropped</title></item></channel></rss>";

    private final TcApplication app = (TcApplication) RuntimeEnvironment.getApplication();
    private NewsStubServer news;
    /**
     * Set by openAfterJunkClean; feed() and started() need it, so they must run after it.
     */
    private MainActivity main;

    @Before
    public void serveNews() throws Exception {
        news = new NewsStubServer(RSS);
        // commit writes synchronously, so the url is in place before the app next reads the pref.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("news_rss_server", news.url()).commit();
    }

    @After
    public void stopNews() {
        news.stop();
    }

    /**
     * Moves only the looper's clock; background threads get no extra wall time from this.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every optional card called for: features off, notifications and storage access off, an update out, an unpaid user who saw the price often. */
    private void stateCallingForEveryCard() {
        app.prefs.edit().putBoolean("smartCharger", false).putBoolean("smartGuard", false).putInt("purchase_shown_amount", 4).commit();
        AppConfig.getInstance().actualVersionCode = 93; // remote config actualVersionCode
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Storage mounted but all-files access refused is the state that brings the storage card
        // (type 12), whose button later leads to the all-files access settings.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /** Opens MainActivity as JunkActivity does after a clean; returns the feed it shows. */
    private FeedFragment openAfterJunkClean() {
        // The three texts are what the feed's header is expected to show: title, summary and size.
        Intent result = MainActivity.newIntentWithPlacements(app, "Cleaned", "Junk removed", "12 MB",
                app.appSettings.resultPlacement, app.appSettings.resultSecondaryPlacement);
        main = Robolectric.buildActivity(MainActivity.class, result).setup().get();
        idle(100);
        return feed();
    }

    private FeedFragment feed() {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The feed is the first child fragment of the navigation host, so this cast fails if
        // another tab is showing.
        return (FeedFragment) host.getChildFragmentManager().getFragments().get(0);
    }

    /** Scrolls the feed to its end until it holds cards of all the given types (it builds more there). */
    private static void scrollUntil(FeedFragment feed, Integer... wanted) {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) feed.getView();
        // Stops once every wanted type is present or after 10 scrolls, without asserting; callers
        // check the types afterwards. Set.of throws on repeated values, so wanted must hold each
        // type once.
        for (int i = 0; i < 10 && !types(feed).containsAll(Set.of(wanted)); i++) {
            list.scrollBy(0, 100000);
            idle(100);
        }
    }

    /**
     * Duplicates collapse: three cards of one type give a single entry.
     */
    private static Set<Integer> types(FeedFragment feed) {
        Set<Integer> types = new HashSet<>();
        for (FeedItem item : feed.adapter.items) {
            types.add(item.viewType);
        }
        return types;
    }

    /**
     * Returns the first card of that type and throws if none is present.
     */
    private static View card(FeedFragment feed, int type) {
        for (FeedItem item : feed.adapter.items) {
            if (item.viewType == type) {
                return item.view;
            }
        }
        throw new AssertionError("no card of type " + type);
    }

    private void click(FeedFragment feed, int type, int button) {
        card(feed, type).findViewById(button).performClick();
        idle(100);
    }

    private String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // Explicit intents give their class name; implicit ones such as settings or the chooser
        // give their action.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    private void handles(String action, String scheme, String type) throws Exception {
        ComponentName handler = new ComponentName("org.handler", "org.handler.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        // An implicit startActivity only matches filters in the default category, so without it
        // the fake handler would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void afterAJunkCleanTheFeedShowsItsResultTheCardsTheStateCallsForAndTheServedNews() throws Exception {
        // Sets the state first, since the feed picks its cards when it is built.
        stateCallingForEveryCard();
        FeedFragment feed = openAfterJunkClean();
        View header = feed.adapter.headerViews.get(0);
        assertEquals("Cleaned", ((TextView) header.findViewById(R.id.tv_resultTitle)).getText().toString());
        assertEquals("Junk removed", ((TextView) header.findViewById(R.id.tv_resultSummary)).getText().toString());
        assertEquals("12 MB", ((TextView) header.findViewById(R.id.tv_resultSize)).getText().toString());

        // rate, share, update, smart guard, smart charger, notifications, storage, ignore list, subscribe,
        // premium by videos; the native ad slot (3) stays empty with the stand-in
        idle(2000);
        scrollUntil(feed, 5, 12, 24);
        Set<Integer> types = types(feed);
        // News may or may not have arrived yet, so type 9 is removed to keep the check independent
        // of timing.
        types.remove(9); // news, if they came in already
        // Ten optional card types plus the ad slot, 3. From the clicks in the next test: 6 ignore
        // list, 16 update, 22 notifications, 12 storage, 19 smart guard, 11 smart charger, 23
        // share, 5 rate, 24 premium by videos, 21 subscribe.
        assertEquals(Set.of(3, 5, 6, 11, 12, 16, 19, 21, 22, 23, 24), types);
        // Item 0 is the ad slot's frame, which holds no child view.
        assertEquals(0, ((FrameLayout) feed.adapter.items.get(0).view).getChildCount());

        // the news came in the background; the next feed lists them, shorn of their source suffix
        for (int i = 0; i < 100 && app.newsRepository.items.size() < 2; i++) {
            // Waits up to 100 × 50 ms of wall time for two news items, without asserting; the
            // title check below catches a shortfall.
            Thread.sleep(50);
        }
        // The app asked the server for the NATION topic feed.
        assertTrue(news.requests.stream().anyMatch(r -> r.startsWith("/news/rss/headlines/section/topic/NATION?hl=")));
        FeedFragment first = feed; // may have taken a news item already while it built its cards
        main.findViewById(R.id.homeFragment).performClick();
        idle(100);
        main.findViewById(R.id.feedFragment).performClick();
        idle(100);
        // Switching to home and back builds a new FeedFragment, so its items are read afresh.
        feed = feed();
        Set<String> titles = new HashSet<>();
        View newsCard = null;
        List<FeedItem> shown = new ArrayList<>(first.adapter.items);
        // Items from both feeds are merged so a news card taken by the first feed is still
        // counted.
        shown.addAll(feed.adapter.items);
        for (FeedItem item : shown) {
            if (item.viewType == 9) {
                titles.add(((TextView) item.view.findViewById(R.id.tv_title)).getText() + " / "
                        + ((TextView) item.view.findViewById(R.id.tv_source)).getText());
                newsCard = item.view;
            }
        }
        // Exactly two titles: the linkless item is absent, and the first title lost its suffix.
        assertEquals(Set.of("Storm hits the coast / Daily", "Markets rise / Wire"), titles);

        // Without a handler for http links the click could not start a VIEW intent.
        handles(Intent.ACTION_VIEW, "http", null);
        newsCard.performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().startsWith("http://news.test/"));
    }

    @Test
    public void eachCardsButtonDoesItsJob() throws Exception {
        stateCallingForEveryCard();
        FeedFragment feed = openAfterJunkClean();
        scrollUntil(feed, 5, 12, 24);
        View header = feed.adapter.headerViews.get(0);
        header.findViewById(R.id.cv_feedBoost).performClick();
        assertEquals(BoostActivity.class.getName(), started());
        header.findViewById(R.id.cv_feedJunk).performClick();
        assertEquals(JunkActivity.class.getName(), started());
        header.findViewById(R.id.cv_feedBattery).performClick();
        assertEquals(BatteryActivity.class.getName(), started());
        // Clicking the battery card also hides it.
        assertEquals(View.GONE, header.findViewById(R.id.cv_feedBattery).getVisibility());

        click(feed, 6, R.id.btn_add);
        assertEquals(IgnoredAppsActivity.class.getName(), started());
        click(feed, 16, R.id.btn_update);
        // No handler is registered at this point, so the update button reports that no suitable
        // app exists.
        assertEquals(app.getString(R.string.error_noSuitableApp), ShadowToast.getTextOfLatestToast());
        click(feed, 22, R.id.btn_allow);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started());
        click(feed, 12, R.id.btn_allow);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, started());

        click(feed, 19, R.id.btn_try);
        assertTrue(app.isSmartGuardEnabled());
        // Enabling the feature removes its card from the adapter.
        assertFalse(types(feed).contains(19));
        click(feed, 11, R.id.btn_try);
        assertTrue(app.prefs.getBoolean("smartCharger", false));
        assertFalse(types(feed).contains(11));
        // The smart charger card also opens BatteryActivity after turning the pref on.
        assertEquals(BatteryActivity.class.getName(), started());

        handles(Intent.ACTION_SEND, null, "text/plain");
        click(feed, 23, R.id.btn_share);
        // Once a text/plain SEND handler exists, sharing goes through the chooser.
        assertEquals(Intent.ACTION_CHOOSER, started());

        click(feed, 5, R.id.btn_rate);
        // Rating with no stars set only shows a toast, and the card stays.
        assertEquals(app.getString(R.string.all_clickOnStars_msg), ShadowToast.getTextOfLatestToast());
        ((RatingBar) card(feed, 5).findViewById(R.id.rb_rating)).setRating(3);
        click(feed, 5, R.id.btn_rate);
        assertFalse(types(feed).contains(5));
        // After a 3-star rating the card is gone and a dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // a low rating offers feedback by mail

        click(feed, 24, R.id.btn_watch);
        assertTrue(main.dialog.isShowing());
        // Cancelled so that the wait below sees the subscribe flow's dialog rather than this one.
        main.dialog.cancel();
        click(feed, 21, R.id.btn_disableAds);
        for (int i = 0; i < 50 && (main.dialog == null || !main.dialog.isShowing()); i++) {
            Thread.sleep(50);
            // idle(0) runs only the tasks already due, while the sleep gives the purchase flow
            // wall time; the loop gives up after 50 rounds.
            idle(0);
        }
        // no store here: the purchase flow reports that Google Play can't be reached
        assertTrue(main.dialog.isShowing());
        assertEquals(app.getString(R.string.subscribe_noGPConnection_error),
                ((TextView) main.dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aPaidUserGetsNoSubscribeNoPremiumByVideosAndNoAdSlot() {
        stateCallingForEveryCard();
        // A premium_date of now marks the user as paid.
        app.prefs.edit().putLong("premium_date", System.currentTimeMillis()).commit();
        FeedFragment feed = openAfterJunkClean();
        Set<Integer> types = types(feed);
        // Types are checked on the first build, without scrolling; the list is printed on failure.
        assertFalse(types.toString(), types.contains(21) || types.contains(24) || types.contains(3));
        // The smart charger card still shows for a paid user, so the paid state removes only the
        // paid-related cards.
        assertTrue(types.toString(), types.contains(11));
    }

    @Test
    public void newsWhoseItemsCarryAnImageAreLoadedWithIt() throws Exception {
        String image = news.url() + "/storm.jpg"; // answered with the RSS file: no picture to show
        // The media element goes after each </link>, so only the two linked items get an image
        // url.
        NewsStubServer withImages = new NewsStubServer(RSS.replace("</link>",
                "</link><media:content url=\"" + image + "\" medium=\"image\"></media:content>"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("news_rss_server", withImages.url()).commit();
        try {
            // Called on the test thread; its result is read right after it returns.
            app.newsRepository.loadNews();
        } finally {
            // Stopped in finally so the extra server is closed even if loading throws.
            withImages.stop();
        }
        assertTrue(new ArrayList<>(app.newsRepository.items).stream().anyMatch(item -> "Markets rise".equals(item.title) && image.equals(item.imageUrl)));
    }

    @Test
    public void withoutNetworkTheFeedStillShowsWithoutNews() throws Exception {
        // the app's start loads news in the background; let that pass and forget what it brought
        for (int i = 0; i < 60 && app.newsRepository.items.isEmpty(); i++) {
            // Waits up to 60 × 50 ms for the start-up load, then clears both lists so nothing it
            // brought leaks into the checks.
            Thread.sleep(50);
        }
        app.newsRepository.items.clear();
        app.newsRepository.pendingItems.clear();
        // The request count before going offline; the feed must add none.
        int requests = news.requests.size();

        // With no active network, the feed is expected to make no request to the news server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FeedFragment feed = openAfterJunkClean();
        Thread.sleep(200);
        // More than one item shows that the feed still built cards beyond its first.
        assertTrue(feed.adapter.items.size() > 1);
        assertFalse(types(feed).contains(9));
        assertEquals(requests, news.requests.size());

        // a source that doesn't answer gives no news and no throw
        news.stop();
        // With the server stopped, loading must return without throwing and leave the list empty.
        app.newsRepository.loadNews();
        assertTrue(app.newsRepository.items.isEmpty());
    }
}
