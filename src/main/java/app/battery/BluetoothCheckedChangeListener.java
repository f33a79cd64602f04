/*
 * Keeps code 13 in a shared set of selected options in step with a checkbox.
 * SmartChargerOkListener turns code 13 into switching Bluetooth off. Checking the box does not add
 * the code directly: it asks the owner's activity for Bluetooth permission, and
 * BluetoothPermissionCallback adds 13 on a grant or unchecks the box on a denial. Unchecking
 * removes 13 at once.
 */
package app.battery;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;

import java.util.HashSet;
import java.util.Objects;

public final class  BluetoothCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final BatteryOptimizationFragment owner;
    public final HashSet selectedItems;
    public final Context context;
    public final CheckBox checkBox;

    public BluetoothCheckedChangeListener(BatteryOptimizationFragment owner,
                                   HashSet selectedItems,
                                   Context context,
                                   CheckBox checkBox) {
        this.owner = owner;
        this.selectedItems = selectedItems;
        this.context = context;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        BatteryOptimizationFragment owner = this.owner;
        HashSet selectedItems = this.selectedItems;
        Context context = this.context;
        CheckBox checkBox = this.checkBox;
        Objects.requireNonNull(owner);
        if (checked) {
            owner.activity.requestBluetoothPermission(new BluetoothPermissionCallback(owner, selectedItems, context, checkBox));
        } else {
            // The cast makes the argument a boxed Byte, so it equals the Byte codes stored in the
            // set. An Integer 13 would not match.
            selectedItems.remove((byte) 13);
        }

    }
}
