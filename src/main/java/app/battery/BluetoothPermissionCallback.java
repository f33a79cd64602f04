/*
 * Completes the Bluetooth permission request started when the Bluetooth option is checked. A grant
 * adds code 13 to the shared selection set. A denial shows an error toast and unchecks the box.
 * The fragment passed to the constructor is not kept.
 */
package app.battery;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.Toast;

import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;
import com.totalcleanerlite.android.R;

import java.util.HashSet;

public  class BluetoothPermissionCallback implements MyActivity.ResultCallback {

    public final HashSet selectedItems;
    public final Context context;
    public final CheckBox checkBox;

    public BluetoothPermissionCallback(BatteryOptimizationFragment batteryOptimizationFragment, HashSet set, Context context, CheckBox checkBox) {
        this.selectedItems = set;
        this.context = context;
        this.checkBox = checkBox;
    }

    @Override
    public void onDenied() {
        // Unchecking the box keeps it in step with the set, which never received code 13.
        Toast.makeText(this.context, R.string.battery_noBluetoothPermission_error, Toast.LENGTH_SHORT).show();
        this.checkBox.setChecked(false);
    }

    @Override
    public void onGranted() {
        // Adding to a HashSet is idempotent, so a repeated grant still leaves a single entry.
        this.selectedItems.add((byte) 13);
    }
}
