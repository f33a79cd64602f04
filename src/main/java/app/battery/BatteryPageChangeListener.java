/*
 * Keeps the battery screen's pages current as the ViewPager selection changes. The selected
 * fragment is looked up by index in the adapter's fragments array and remembered. Pages not yet
 * added are left alone. A status page gets the activity's latest sample and, when one exists, a
 * fresh prediction. An optimization page re-reads its switches.
 */
package app.battery;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;

public class BatteryPageChangeListener implements ViewPager.OnPageChangeListener {
    public final BatteryActivity activity;
    public final BatteryPagerAdapter pagerAdapter;
    public final ViewPager pager;

    public Fragment currentFragment;

    public BatteryPageChangeListener(BatteryActivity batteryActivity, BatteryPagerAdapter batteryPagerAdapter, ViewPager viewPager) {
        this.activity = batteryActivity;
        this.pagerAdapter = batteryPagerAdapter;
        this.pager = viewPager;
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        currentFragment = pagerAdapter.fragments[i];
        BatteryActivity batteryActivity = activity;
        // Nothing here ever resets boostPending. It becomes true when the selected index equals
        // pager.getCurrentItem() and then stays true.
        batteryActivity.boostPending = batteryActivity.boostPending || i == pager.getCurrentItem();
        if (!currentFragment.isAdded()) {
            return;
        }

        if (currentFragment instanceof BatteryStatusFragment) {
            ((BatteryStatusFragment) currentFragment).showBatteryInfo(activity.latestStatus);
            // the time to full or empty from the last good sample, at the time per level learned since
            DetailedBatterySample sample = activity.latestStatus;
            // latestStatus can still be null. In that case showBatteryInfo still receives it, but
            // the prediction update is skipped.
            if (sample != null) {
                ((BatteryStatusFragment) currentFragment).updatePrediction(sample.level, sample.voltage > 0,
                        sample.charging, activity.globalTimeMillis);
            }

        } else if (currentFragment instanceof BatteryOptimizationFragment) {
            ((BatteryOptimizationFragment) currentFragment).refreshSwitches();
        }
    }
}
