/*
 * A checkbox listener with two behaviours chosen by kind. Kind 0 treats target as the optimization
 * fragment and requests Bluetooth permission through a BluetoothPermissionHandler, which receives
 * the new checked state. Any other kind treats target as the selection set and adds or removes
 * code 11 to match the box.
 */
package app.battery;

import android.widget.CompoundButton;

import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;
import com.ralsaren.totalcleaner.smart_charger.BluetoothPermissionHandler;

import java.util.HashSet;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {


    public final int kind;
    public final Object target;

    public CheckedChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (this.kind) {
            case 0: {
                BatteryOptimizationFragment fragment = (BatteryOptimizationFragment)this.target;
                fragment.activity.requestBluetoothPermission(new BluetoothPermissionHandler(fragment, checked));
                return;
            }
            default: {
                HashSet items = (HashSet)this.target;
                // Boxed as Byte, so it equals the Byte codes the other listeners store.
                Byte code = 11;
                if (checked) {
                    items.add(code);
                } else {
                    items.remove(code);
                }
                return;
            }
        }
    }
}
