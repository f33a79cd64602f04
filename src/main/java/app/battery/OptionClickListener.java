/*
 * A click handler for the option box that keeps code 14 in the shared selection set in step with
 * the box. SmartChargerOkListener turns code 14 into setting screen_brightness_mode to 0.
 */
package app.battery;

import android.view.View;
import android.widget.CheckBox;

import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;

import java.util.HashSet;

public final class OptionClickListener implements View.OnClickListener {
    public final BatteryOptimizationFragment owner;
    public final CheckBox checkBox;
    public final HashSet selectedItems;

    public OptionClickListener(BatteryOptimizationFragment batteryOptimizationFragment,
                        CheckBox box,
                        HashSet hashSet) {
        this.owner = batteryOptimizationFragment;
        this.checkBox = box;
        this.selectedItems = hashSet;
    }

    @Override
    public final void onClick(View view) {
        BatteryOptimizationFragment owner = this.owner;
        CheckBox checkBox = this.checkBox;
        HashSet<Byte> selectedItems = this.selectedItems;
        // The set changes only while canWriteSettings is true. Otherwise write-settings permission is
        // requested, and the box is unchecked if it is denied.
        if (owner.canWriteSettings) {
            if (checkBox.isChecked()) {
                // The byte casts give Byte values that match the boxed codes used by the other
                // listeners.
                selectedItems.add((byte)14);
            } else {
                selectedItems.remove((byte)14);
            }
        } else {
            // CheckBoxResetCallbackImpl unchecks the box on a denial. On a grant it sets
            // canWriteSettings and clicks the box again, which re-enters this method and takes the
            // branch above.
            owner.activity.requestWriteSettingsPermission(new CheckBoxResetCallbackImpl(owner, checkBox));
        }

    }

}
