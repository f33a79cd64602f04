/*
 * Shared click listener that reports every click on its view to the ad manager as a user action.
 */
package app.home.listeners;

import android.view.View;

import app.ads.AdManager;
import com.fenlavik.android.manager.ui.HomeFragment;

public final class ButtonClickListener implements View.OnClickListener {
    public static final ButtonClickListener INSTANCE = new ButtonClickListener();

    @Override
    public final void onClick(View view) {
        AdManager.instance.registerUserAction();
    }
}
