/*
 * A dialog button listener whose action is chosen by kind. Kind 0 reads a number from an EditText
 * and saves it as the battery activity's low-battery level. Any other kind confirms a rewarded ad:
 * it records the approve event, shows the ad for the given string, and stores
 * rewardedVideoApproved as true in shared preferences.
 */
package app.battery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import app.ads.AdManager;

import ads.mediation.AdEvent;
import ads.mediation.AdEventType;

import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;

import androidx.preference.PreferenceManager;

import java.util.Objects;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object data;

    public DialogClickListener(Activity activity, Object data, int kind) {
        this.kind = kind;
        this.target = activity;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                BatteryActivity instance = (BatteryActivity) target;
                EditText editText = (EditText) data;
                Objects.requireNonNull(instance);
                // Empty or non-numeric text keeps the default of 21. Values outside 1 to 99 are
                // also replaced by 21. For example, "0" or "150" become 21, while "35" stays 35.
                int level = 21;
                try {
                    level = Integer.parseInt(editText.getText().toString());
                } catch (Exception unused) {
                }
                if (level < 1 || level > 99) {
                    level = 21;
                }
                BatteryUtils.setLowBatteryLevel(instance, level);
                return;
            default:
                Activity activity = (Activity) target;
                String str = (String) data;
                AdManager adManager = AdManager.instance;
                Objects.requireNonNull(activity, "$activity");
                AdManager manager = AdManager.instance;
                manager.recordEvent(new AdEvent(AdEventType.MANAGER_REWARD_APPROVE_DIALOG_OK, null));
                manager.showRewardedAd(activity, str);
                // AdManager.prefs is filled lazily with the default shared preferences and written
                // back, so later readers find it already set.
                SharedPreferences sharedPreferences = AdManager.prefs;
                if (sharedPreferences == null) {
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                }
                AdManager.prefs = sharedPreferences;
                Objects.requireNonNull(sharedPreferences, "pref");
                sharedPreferences.edit().putBoolean("rewardedVideoApproved", true).apply();
                return;
        }
    }
}
