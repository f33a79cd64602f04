package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;


@RunWith(AppTestRunner.class)

public class JunkSchedulerTest {
    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        JunkScheduler.prefs = null;
        JunkScheduler.cachedOn = null;
    }

    @Test
    public void scheduleSetsTheNextCleanOneConfiguredPeriodAhead() {
        JunkScheduler.getPrefs(context).edit().putLong("junkScheduler_period", JunkScheduler.TWO_DAYS_MILLIS).apply();
        long before = System.currentTimeMillis();

        JunkScheduler.schedule(context);

        long next = JunkScheduler.getPrefs(context).getLong("junkScheduler_on", 0);
        assertTrue(next >= before + JunkScheduler.TWO_DAYS_MILLIS);
        assertTrue(next <= System.currentTimeMillis() + JunkScheduler.TWO_DAYS_MILLIS);
        assertTrue(JunkScheduler.isScheduled(context));
    }

    @Test
    public void withNoPeriodSetTheCleanIsADayAheadAndNothingIsScheduledBefore() {
        assertFalse(JunkScheduler.isScheduled(context));
        JunkScheduler.cachedOn = null;
        long before = System.currentTimeMillis();

        JunkScheduler.schedule(context);

        long next = JunkScheduler.getPrefs(context).getLong("junkScheduler_on", 0);
        assertEquals(JunkScheduler.ONE_DAY_MILLIS, next - before, 1000);
    }
}
