package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class StartTest {

    /**
     * Starts the launcher's splash and lets up to the given time pass (on the looper's clock and the wall clock
     * alike: the splash measures its times with System.currentTimeMillis); returns what it started.
     */
    private static Intent runSplash(long millis) throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (long waited = 0; next == null && waited <= millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        return next;
    }

    @Test
    public void firstLaunchWaitsForTheConfigThenOpensTheMainScreenAndLaterLaunchesTakeTheAdPath() throws InterruptedException {
        TcApplication app = (TcApplication) org.robolectric.RuntimeEnvironment.getApplication();
        assertTrue(app.prefs.getBoolean("isFirstLaunch", true));

        Intent first = runSplash(10000);
        assertNotNull(first);
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        assertFalse(app.prefs.getBoolean("isFirstLaunch", true));

        // later launches take the ad path: the stand-in loads no ad, so the splash goes on when the wait for
        // it (waitingAdOnAppStartDuration) is over
        Intent second = runSplash(AppConfig.getInstance().shortDelayMillis + 1000);
        assertNotNull(second);
        assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, second).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(com.totalcleanerlite.android.R.id.homeFragment));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
