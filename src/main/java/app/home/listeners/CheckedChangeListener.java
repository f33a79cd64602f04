/*
 * Shared checkbox listener that copies the box's new checked state into the ad manager's static
 * ads-enabled flag, so ticking turns ads on and unticking turns them off.
 */
package app.home.listeners;

import android.widget.CompoundButton;

import app.ads.AdManager;
import com.fenlavik.android.manager.ui.HomeFragment;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public static final CheckedChangeListener INSTANCE = new CheckedChangeListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AdManager manager = AdManager.instance;
        AdManager.adsEnabled = isChecked;
    }
}
