/*
 * A switch or checkbox listener chosen by kind. Kind 0 serves the fragment's Wi-Fi switch. From
 * Android 10 it opens the Internet connectivity panel with request code 111. On earlier versions
 * it tries to set Wi-Fi to the checked state and puts the switch back if that fails. Any other
 * kind keeps code 12 in the selection set in step with the box.
 */
package app.battery;

import android.content.Intent;
import android.os.Build;
import android.widget.CompoundButton;

import com.ralsaren.totalcleaner.smart_charger.BatteryActivityResetter;
import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;

import java.util.HashSet;
import java.util.Objects;

public final class WifiCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    
    public final int kind;
    public final Object target;
    
    public WifiCheckedChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (this.kind) {
            case 0: {
                BatteryOptimizationFragment fragment = (BatteryOptimizationFragment)this.target;
                Objects.requireNonNull(fragment);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    fragment.startActivityForResult(new Intent("android.settings.panel.action.INTERNET_CONNECTIVITY"), 111);
                } else {
                    // toastPending is set before the attempt, so it is already set when a Wi-Fi
                    // change takes effect.
                    fragment.toastPending = true;
                    if (PermissionUtils.setWifiEnabled(fragment.activity, checked)) {
                        fragment.showActionToast(false);
                    } else {
                        // The listener is detached while the switch is reverted, so
                        // setChecked(!checked) does not re-enter this method and retry the change.
                        // It is reattached as fragment.wifiListener afterwards.
                        fragment.wifiSwitch.setOnCheckedChangeListener(null);
                        fragment.wifiSwitch.setChecked(!checked);
                        BatteryOptimizationFragment.OptimizationListener listener = fragment.listener;
                        // A failed change also cancels the pending action through
                        // resetPendingAction, when a listener is set.
                        if (listener != null) {
                            ((BatteryActivityResetter) listener).resetPendingAction();
                        }

                        fragment.wifiSwitch.setOnCheckedChangeListener(fragment.wifiListener);
                    }
                }
                return;
            }
            default: {
                HashSet items = (HashSet)this.target;
                Byte code = 12;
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
