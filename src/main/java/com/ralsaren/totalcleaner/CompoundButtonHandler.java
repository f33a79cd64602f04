/*
 * Routes checked-state changes from several switches to the fragment held in `target`, choosing
 * the behaviour by the `kind` given at construction. Kind 0 turns the junk schedule on or off,
 * updates the switch text, enables or disables the settings section and logs the change. Kinds 1
 * and 2 store two boolean schedule options in the scheduler's preferences. Any other kind toggles
 * the system automatic-brightness mode for the battery optimization screen. Every branch casts
 * `target` to a specific fragment type, so the caller must pair each kind with that type or the
 * first toggle throws ClassCastException.
 */
package com.ralsaren.totalcleaner;

import android.provider.Settings;
import android.widget.CompoundButton;

import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivityResetter;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;
import app.utils.CommonUtils;

public final class CompoundButtonHandler implements CompoundButton.OnCheckedChangeListener {

    /**
     * Selects the branch in onCheckedChanged: 0, 1 and 2 are fixed, and every other value falls to
     * the brightness branch.
     */
    public final int kind;
    /**
     * Typed as Object although the constructor only accepts a BaseFragment; each branch casts it
     * down to the fragment type it expects.
     */
    public final Object target;

    public CompoundButtonHandler(BaseFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0: { // JunkScheduleFragment on/off switch
                JunkScheduleFragment frag = (JunkScheduleFragment) target;
                if (isChecked) {
                    buttonView.setText(R.string.action_on);
                    // Turning the switch on also passes a JunkScheduleListener to the activity's
                    // smart-guard check before the schedule state is compared below.
                    frag.activity.checkSmartGuard(new JunkScheduleListener(frag));
                } else {
                    buttonView.setText(R.string.action_off);
                }

                // Enables or disables every view in the settings section from `frag.swOnOff`'s own
                // state, not from the isChecked argument.
                CommonUtils.setViewGroupEnabled(
                        frag.swOnOff.isChecked(),
                        frag.llSettingsSection);

                // Act only if the scheduled state really changed
                if (isChecked != JunkScheduler.isScheduled(frag.activity)) {
                    // The cache, schedule and analytics event are touched only when the state
                    // differs, so a repeated callback with the same value, such as true while
                    // already scheduled, neither reschedules nor logs again.
                    JunkScheduler.cachedOn = isChecked;
                    if (isChecked) {
                        JunkScheduler.schedule(frag.activity);
                        AnalyticsHelper.logEvent("scheduler_enabled", null);
                    } else {
                        // Disabling writes 0L to the `junkScheduler_on` long preference rather
                        // than removing the key.
                        JunkScheduler.getPrefs(frag.activity).edit().putLong("junkScheduler_on", 0L).apply();
                        AnalyticsHelper.logEvent("scheduler_disabled", null);
                    }
                }
                break;
            }

            case 1: { // JunkScheduleFragment
                JunkScheduleFragment frag = (JunkScheduleFragment) target;
                // Written at once with apply(), so the preference follows every toggle with no
                // confirmation step; kind 2 does the same for `junkScheduler_ad`.
                JunkScheduler.getPrefs(frag.activity).edit().putBoolean("junkScheduler_clipboard", isChecked).apply();
                break;
            }

            case 2: { // JunkScheduleFragment
                JunkScheduleFragment frag = (JunkScheduleFragment) target;
                JunkScheduler.getPrefs(frag.activity).edit().putBoolean("junkScheduler_ad", isChecked).apply();
                break;
            }

            default: { // BatteryOptimizationFragment
                BatteryOptimizationFragment frag = (BatteryOptimizationFragment) target;
                // The brightness mode is written only while `frag.canWriteSettings` is set. Otherwise
                // the else branch asks for write-settings access instead.
                if (frag.canWriteSettings) {
                    // Automatic when checked and manual when unchecked; this changes the
                    // system-wide setting, not a per-app one.
                    Settings.System.putInt(frag.activity.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            isChecked ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                                    : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    frag.showActionToast(true);
                    // The listener is optional, but when present it is cast to
                    // BatteryActivityResetter, so it must be that type.
                    BatteryOptimizationFragment.OptimizationListener listener = frag.listener;
                    if (listener != null) {
                        ((BatteryActivityResetter) listener).resetPendingAction();
                    }
                } else {
                    // Revert the switch until the setting can be written
                    buttonView.setChecked(!isChecked);
                    // The fragment's writeSettingsCallback receives the outcome of the access
                    // request.
                    frag.activity.requestWriteSettingsPermission(frag.writeSettingsCallback);
                }
                break;
            }
        }
    }
}
