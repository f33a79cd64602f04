package app.battery;

import android.widget.CheckBox;

import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;

/**
 * On denial the box is unchecked. A grant leaves it as it is. The fragment argument is not stored.
 */
public class  CheckBoxResetCallback implements MyActivity.ResultCallback {

    public final CheckBox checkBox;

    public CheckBoxResetCallback(BatteryOptimizationFragment batteryOptimizationFragment, CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onDenied() {
        this.checkBox.setChecked(false);
    }

    @Override
    public void onGranted() {
    }
}
