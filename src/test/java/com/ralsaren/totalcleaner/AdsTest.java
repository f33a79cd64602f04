package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.mediation.AdEventType;
import ads.mediation.AdLog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.ads.AdManager;
import com.fenlavik.android.manager.ui.DebuggerActivity;
import com.totalcleanerlite.android.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J18 ads on the stand-in SDK (no ad ever loads) and J19 the ad debugger. */
@RunWith(AppTestRunner.class)
public class AdsTest {

    private static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Starts the splash of a later launch (the ad path) and returns the main screen it opens. */
    private static ActivityController<MainActivity> launchToMain() throws InterruptedException {
        TcApplication app = (TcApplication) RuntimeEnvironment.getApplication();
        app.prefs.edit().putBoolean("isFirstLaunch", false).apply();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (long waited = 0; next == null && waited <= AppConfig.getInstance().shortDelayMillis + 2000; waited += 100) {
            idle(100);
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        splash.pause().stop().destroy();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(500);
        return main;
    }

    private static int count(AdEventType type) {
        Integer n = AdManager.INSTANCE.getEventCounts().get(type);
        return n == null ? 0 : n;
    }

    private static long logged(String text) {
        return AdLog.INSTANCE.getLogHistory().stream().filter(line -> line.endsWith(text)).count();
    }

    @Test
    public void unpaidUserGetsTheStandInAndEachSlotAsksGetsNoAdAndGoesOn() throws InterruptedException {
        ActivityController<MainActivity> main = launchToMain();
        // initialised for the unpaid user; the splash's interstitial and the main banner were asked for, none came
        assertTrue(AdManager.INSTANCE.hasAdapter());
        assertTrue(AdManager.adsEnabled);
        assertEquals(1, count(AdEventType.SDK_INIT_FINISHED));
        assertTrue(count(AdEventType.SDK_BANNER_LOAD_FAILED) > 0);
        assertTrue(count(AdEventType.MANAGER_INTER_MISSED) > 0);
        assertEquals(1, logged("adEvent: MANAGER_INTER_MISSED (adapter)"));
        assertFalse(main.get().isFinishing());
        assertNotNull(main.get().findViewById(R.id.homeFragment));

        // back to the app (the process goes to the background and returns): the app-open ad is asked for, and the
        // adapter logs that it has none
        long appOpen = logged("Appodeal doesn't support app open ads");
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        assertTrue(logged("Appodeal doesn't support app open ads") > appOpen);
        assertFalse(main.get().isFinishing());

        // the feed's native slot asks, gets no view and keeps its place while the feed shows
        main.get().findViewById(R.id.feedFragment).performClick();
        idle(1500);
        assertEquals(R.id.feedFragment, main.get().navController.getCurrentDestination().getId());
        FeedFragment feed = (FeedFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(3, feed.adapter.items.get(0).viewType);
        assertTrue(feed.adapter.items.get(0).view instanceof android.widget.FrameLayout);
        assertTrue(feed.adapter.items.size() > 1);
    }

    @Test
    public void paidUserGetsNoAdSdk() throws InterruptedException {
        TcApplication app = (TcApplication) RuntimeEnvironment.getApplication();
        app.isPremium = true; // premium set by the test, as the rules allow
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        assertFalse(AdManager.INSTANCE.hasAdapter());
        assertFalse(AdManager.adsEnabled);
        assertTrue(AdManager.INSTANCE.getEventCounts().isEmpty());
    }

    @Test
    public void theAdDebuggerOpensFromTheDebugMenuAndItsFourTabsWork() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        TcApplication.testingMode = true;
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.menu_showAdDebugger));
        TcApplication.testingMode = false;
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DebuggerActivity.class.getName(), intent.getComponent().getClassName());
        DebuggerActivity debugger = Robolectric.buildActivity(DebuggerActivity.class, intent).setup().get();
        idle(300);

        // Home: build info, the stub flags and the ads-allowed switch
        assertTrue(((TextView) debugger.findViewById(R.id.tv_generalInfo)).getText().toString().contains("Initialized: true"));
        debugger.findViewById(R.id.cb_stubInter).performClick();
        assertTrue(AdManager.config.getStubInterstitial());
        CheckBox allowed = debugger.findViewById(R.id.cb_adsAllowed);
        assertTrue(allowed.isChecked());
        allowed.performClick();
        assertFalse(AdManager.INSTANCE.isAdsAllowed());
        allowed.performClick();
        assertTrue(AdManager.INSTANCE.isAdsAllowed());

        // Show: no ad is available, so no button is enabled; asking for an interstitial is logged as missed
        debugger.findViewById(R.id.debugShowFragment).performClick();
        idle(300);
        assertFalse(debugger.findViewById(R.id.bt_showInter).isEnabled());
        assertFalse(debugger.findViewById(R.id.bt_showBanner).isEnabled());
        int missed = count(AdEventType.MANAGER_INTER_MISSED);
        debugger.findViewById(R.id.bt_showInter).performClick();
        idle(300);
        assertEquals(missed + 1, count(AdEventType.MANAGER_INTER_MISSED));

        // Log lists the ad log, Stat counts the events by type
        debugger.findViewById(R.id.debugLogFragment).performClick();
        idle(300);
        assertTrue(((TextView) debugger.findViewById(R.id.tv_log)).getText().toString().contains("adEvent: SDK_INIT_FINISHED"));
        debugger.findViewById(R.id.debugStatFragment).performClick();
        idle(300);
        assertTrue(((TextView) debugger.findViewById(R.id.tv_stat)).getText().toString()
                .contains("MANAGER_INTER_MISSED = " + count(AdEventType.MANAGER_INTER_MISSED)));
    }
}
