/*
 * A stateless dialog button listener that only cancels its dialog. The single INSTANCE can be
 * shared by any number of dialogs.
 */
package app.battery;

import android.content.DialogInterface;

import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    
    public final static DialogCancelListener INSTANCE;

    static {
        INSTANCE = new DialogCancelListener();
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int id) {
        dialog.cancel();
    }
}
