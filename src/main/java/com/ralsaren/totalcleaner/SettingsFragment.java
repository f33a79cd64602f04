/*
 * Builds the settings screen: the version text, the current language row, the smart guard and
 * smart charger switches, and clickable sections wired to numbered listener kinds. Switch changes
 * arrive in onCheckedChanged, which flips the switch back at once. The switch then shows "on" only
 * after the enabling action runs, and "off" only after disableSmartGuard or disableSmartCharger.
 * Programmatic changes go through setSwitchSilently so that they do not loop back into
 * onCheckedChanged.
 */
package com.ralsaren.totalcleaner;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.ralsaren.totalcleaner.smart_charger.BatteryService;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;
import logging.AppLog;

public class SettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    public LinearLayout languageRow;
    public SwitchCompat smartGuardSwitch;
    public SwitchCompat smartChargerSwitch;
    public TextView languageText;
    public String language;
    public int langIndex;
    public String[] langTitles, langValues;
    public Snackbar snackbar;
    public long lastChangeTime = 0;
    public int retryCount = 0;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings_new, null);

        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
        rootView = view.findViewById(R.id.llRoot);


        languageRow = (LinearLayout) view.findViewById(R.id.ll_language);

        smartGuardSwitch = (SwitchCompat) view.findViewById(R.id.swSmartGuardSwitch);
        smartChargerSwitch = (SwitchCompat) view.findViewById(R.id.swSmartChargerSwitch);

        languageText = (TextView) view.findViewById(R.id.tv_currentLanguage);

        // Sets the saved states without firing onCheckedChanged, and attaches this fragment as
        // listener at the same time.
        setSwitchSilently(smartGuardSwitch, app.isSmartGuardEnabled());
        setSwitchSilently(smartChargerSwitch, app.isSmartChargerEnabled());

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Shows name and code joined by a dash, for example versionName 2.1 with versionCode
            // 40 gives "2.1-40".
            tvVersion.setText(String.format("%s-%d", packageInfo.versionName, packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException(e);
        }

        langTitles = getResources().getStringArray(R.array.langTitles);
        langValues = getResources().getStringArray(R.array.langValues);

        langIndex = -1;
        String deviceLang = locale.LifecycleTracker.getInstance().getLocale().getLanguage();
        // langValues and langTitles are parallel arrays, so a match at index i names the title at
        // langTitles[i].
        for (int i = 0; i < langValues.length; i++) {
            if (langValues[i].equals(deviceLang)) {
                langIndex = i;
                break;
            }
        }

        // When the device language is not in the list, langIndex stays -1, the row shows the
        // default text and the language falls back to "en".
        languageText.setText(langIndex >= 0 ? langTitles[langIndex] : getString(R.string.msg_default));
        language = langIndex >= 0 ? langValues[langIndex] : "en";
        languageRow.setOnClickListener(new SettingsItemClickListener(this, 0));

        view.findViewById(R.id.llSmartGuardSection).setOnClickListener(new SettingsClickListener(this,0));
        view.findViewById(R.id.llSmartChargerSection).setOnClickListener(new DebugTapClickListener(this, 0));

        view.findViewById(R.id.llPrivacySection).setOnClickListener(new ExtendActionClickListener(this, 4));

        View llRateContainer = view.findViewById(R.id.llRateContainer);
        llRateContainer.setVisibility(View.GONE);
        // The rate row stays hidden once a positive rating time is recorded.
        boolean alreadyRated = RateHelper.getInstance().ratingTime > 0;
        if(!alreadyRated) {
            llRateContainer.setVisibility(View.VISIBLE);
            llRateContainer.findViewById(R.id.llRateSection).setOnClickListener(new SettingsItemClickListener(this, 1));
        }

        view.findViewById(R.id.llShareSection).setOnClickListener(new SettingsClickListener(this, 1));
        view.findViewById(R.id.ll_about).setOnClickListener(new DebugTapClickListener(this, 1));


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(snackbar != null) {
            // The snackbar is dismissed only if it is currently shown.
            boolean shown = snackbar.isShown();
            if(shown)
                snackbar.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.sendBroadcast(new Intent("com_ralsaren_onSettingsResumed"));
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if(id == R.id.swSmartGuardSwitch) {
            // Reverts the user's toggle, so the switch reflects the new state only after the
            // branch below sets it.
            buttonView.setChecked(!isChecked);
            if(isChecked) {
                // Enabling happens at once: the switch is set silently and then the activity
                // starts the feature.
                setSwitchSilently(smartGuardSwitch, true);

                activity.enableSmartGuard();

                AnalyticsHelper.logEventInternal("settings_smartGuard_enabled", null);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setMessage(R.string.settings_dontDisableSmartGuard_msg);
                AlertDialog dialog = builder
                        .setNegativeButton(R.string.action_disable, new SettingsDialogClickListener(this, 0))
                        .setPositiveButton(android.R.string.cancel, null)
                        .show();
                // Greys out the Disable button.
                int dontColor =  getResources().getColor(android.R.color.secondary_text_light_nodisable);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(dontColor);
            } else {
                // Below Android O it is disabled without asking.
                disableSmartGuard();
            }
        } else if(id == R.id.swSmartChargerSwitch) {
            buttonView.setChecked(!isChecked);
            if(isChecked) {
                // The charger is enabled only through this callback once the smart-guard check
                // finishes, so the switch stays off until then.
                activity.checkSmartGuard(new SmartChargerCallback(this));
            } else {
                disableSmartCharger();
            }
        }
    }

    /**
     * Removing the listener first stops setChecked from calling onCheckedChanged; it is put back
     * afterwards.
     */
    public final void setSwitchSilently(SwitchCompat sw, boolean isChecked) {
        sw.setOnCheckedChangeListener(null);
        sw.setChecked(isChecked);
        sw.setOnCheckedChangeListener(this);
    }

    public final void disableSmartGuard() {
        setSwitchSilently(smartGuardSwitch, false);
        // The preference is saved before the service is stopped, so a restart in the meantime sees
        // the feature as off.
        app.prefs.edit().putBoolean("smartGuard", false).apply();
        activity.stopService(new Intent(app, MainService.class));
        AnalyticsHelper.logEventInternal( "settings_smartGuard_disabled", null);
    }

    public final void disableSmartCharger() {
        setSwitchSilently(smartChargerSwitch, false);
        app.prefs.edit().putBoolean("smartCharger", false).apply();
        // The charger state is reset to 0 along with the preference before BatteryService is
        // stopped.
        app.smartChargerState = 0;
        activity.stopService(new Intent(app, BatteryService.class));
        AnalyticsHelper.logEventInternal( "settings_smartCharger_disabled", null);
    }
}
