package app.battery;

import android.widget.CheckBox;

import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;

/**
 * On denial the box is unchecked. On a grant the fragment may write settings, and the box's own
 * listener records it as it stands, so Extend applies a ticked box.
 */
public class  CheckBoxResetCallback implements MyActivity.ResultCallback {

    public final BatteryOptimizationFragment fragment;
    public final CheckBox checkBox;

    public CheckBoxResetCallback(BatteryOptimizationFragment batteryOptimizationFragment, CheckBox checkBox) {
        this.fragment = batteryOptimizationFragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onDenied() {
        this.checkBox.setChecked(false);
    }

    @Override
    public void onGranted() {
        this.fragment.canWriteSettings = true;
        this.checkBox.callOnClick();
    }
}
