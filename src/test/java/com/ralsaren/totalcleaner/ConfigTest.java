/*
 * Checks the app's remote config when no fetch answers. The defaults fill AppConfig, and a value
 * pushed through the config handler changes the rewarded video count in the premium dialog, while
 * an out-of-range value is refused. A second test reads the analytics log and the In-App Messaging
 * trigger once the main screen has opened. Both tests first wait until AppConfig reports ready.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import applog.LogSource;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.totalcleanerlite.android.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** J24: remote config (no fetch answers here: the defaults drive the app) and analytics. */
@RunWith(AppTestRunner.class)
public class ConfigTest {

    /**
     * Polls up to 200 times. Each round moves the main looper's clock 100 ms and sleeps 100 ms of
     * wall time so worker threads can finish, so the wait ends after about 20 s of each clock. The
     * final assertion fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Sets one remote value as the fetch would bring it, and lets the app's config handler take it. */
    private static void remoteValue(String key, Object value) throws InterruptedException {
        // Setting the value as a default needs no network. The handler is called only after the
        // task has completed, so it reads a finished task.
        Task<Void> set = FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(key, value));
        await(set::isComplete);
        new MultiActionHandler(AppConfig.getInstance(), 0).onComplete(set);
    }

    private static String videoCountInPremiumDialog(MainActivity main) {
        main.showPremiumDialog("test");
        // Reads the count from the latest dialog, so showPremiumDialog must have shown its dialog
        // by the time it returns.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_vidsMax)).getText().toString();
    }

    @Test
    public void withNoFetchTheDefaultsHoldAndASetValueChangesTheRewardedVideoCount() throws InterruptedException {
        TcApplication app = (TcApplication) RuntimeEnvironment.getApplication();
        await(() -> AppConfig.getInstance().ready);
        AppConfig config = AppConfig.getInstance();
        assertEquals(5, config.maxRetries);
        assertEquals(5000, config.shortDelayMillis);
        assertEquals(10000, config.timeoutMillis);
        assertEquals("KEY_ONE_PLACEHOLDER", config.bannerUnitId);
        assertEquals(1.0, app.appSettings.mainScreenPlacement.value, 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(videoCountInPremiumDialog(main).contains("5"));
        // As the assertions show, this key drives config.maxRetries: 5 by default, and 3 after
        // this call.
        remoteValue("rewardedVidsForPremiumAmount", 3L);
        assertEquals(3, config.maxRetries);
        assertTrue(videoCountInPremiumDialog(main).contains("3"));
        // a value out of its range (1..13) leaves the current one
        remoteValue("rewardedVidsForPremiumAmount", 20L);
        assertEquals(3, config.maxRetries);
    }

    @Test
    public void analyticsLogsTheEventsTheJobsFire() throws InterruptedException {
        await(() -> AppConfig.getInstance().ready);
        // the tracker's start fires its init event, the bottom tabs fire theirs
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.feedFragment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Joins a copy of the entries. The joined log is also the assertion message, so a failure
        // prints everything that was logged.
        String log = String.join("\n", new ArrayList<>(LogSource.entries));
        assertTrue(log, log.contains("newTracker_initFinished"));
        // the main screen's opening is handed to In-App Messaging as its trigger
        assertTrue(ShadowLog.getLogsForTag("FIAM.Headless").stream()
                .anyMatch(item -> item.msg.equals("Programmatically trigger: main_screen_opened")));
    }
}
