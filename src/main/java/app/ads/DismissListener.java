/*
 * Dialog dismissal hook whose shared INSTANCE tells AdManager's singleton that the user acted, on
 * every dismiss.
 */
package app.ads;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {

    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        AdManager.instance.registerUserAction();
    }
}
