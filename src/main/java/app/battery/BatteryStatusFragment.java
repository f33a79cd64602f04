/*
 * Fills a battery-details screen from one DetailedBatterySample. onCreateView inflates the layout
 * and keeps references to its text views and two table rows. showBatteryInfo formats the sample's
 * health, voltage, temperature, technology, capacity and current into those views, then calls
 * updatePrediction. updatePrediction shows or hides the prediction row and writes a remaining-time
 * estimate as compact days, hours and minutes. Both display methods use the view fields, so they
 * only work after onCreateView has run.
 */
package app.battery;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralsaren.totalcleaner.BaseFragment;
import com.totalcleanerlite.android.R;

public class BatteryStatusFragment extends BaseFragment
{
    /**
     * These view references are set in onCreateView and stay null until then, so a display call
     * made before it throws.
     */
    public TextView healthView;
    public TextView voltageView;
    public TextView temperatureView;
    public TextView technologyView;
    public TextView capacityView;
    public TextView usageView;
    public TextView predictionView;
    public TextView predictionNameView;
    public TableRow usageRow;
    public TableRow predictionRow;

    public void showBatteryInfo(DetailedBatterySample sampleInfo)
    {
        // A null sample leaves every view as it was.
        if (sampleInfo == null)
        {
            return;
        }

        // The temperature is in tenths of a degree. For example, millivolts 4200 shows 4.2 and
        // temperature 315 shows 31.5°C.
        String health = BatteryUtils.getHealthText(activity, sampleInfo.health);
        float volt = sampleInfo.millivolts / 1000f;
        float temp = sampleInfo.temperature / 10f;
        double usage = sampleInfo.currentNow;


        healthView.setText(health);

        // Only BATTERY_HEALTH_GOOD gets the good colour; every other code, unknown included, gets
        // the bad one. MULTIPLY tints the existing background drawable rather than replacing it.
        if (sampleInfo.health == BatteryManager.BATTERY_HEALTH_GOOD)
        {
            healthView.getBackground().setColorFilter(this.getResources().getColor(R.color.batteryStatus_text_health_good), PorterDuff.Mode.MULTIPLY);
        }
        else
        {
            healthView.getBackground().setColorFilter(this.getResources().getColor(R.color.batteryStatus_text_health_bad), PorterDuff.Mode.MULTIPLY);
        }

        // String concatenation prints the float as it is, for example 3.85, with no unit and no
        // fixed number of digits.
        voltageView.setText(volt + "");
        temperatureView.setText(String.format("%.1f°C", temp));
        technologyView.setText(sampleInfo.technology);
        // %.0f rounds to whole milliamp-hours, so 2999.6 shows as 3000 mAh.
        capacityView.setText(String.format("%.0f mAh", sampleInfo.capacity));

        // A current of zero or below hides the whole row instead of showing a value.
        if (usage > 0)
        {
            usageRow.setVisibility(View.VISIBLE);
            usageView.setText(String.format("%.0f mAh", usage));
        }
        else
        {
            usageRow.setVisibility(View.GONE);
        }

        updatePrediction(
            sampleInfo.level,
            sampleInfo.voltage > 0,
            sampleInfo.charging,
            sampleInfo.timestamp);
    }

    /**
     * Shows the time left until full when charging, or until empty otherwise. timePerPercent is
     * read as milliseconds per one percent; 0 or less shows the placeholder string instead of an
     * estimate.
     */
    public void updatePrediction(int batteryLevel, boolean pluggedIn, boolean charging, long timePerPercent)
    {
        // Plugged in at exactly 100 hides the row. Plugged in but not charging below 100 still
        // shows the to-empty title.
        if (pluggedIn && batteryLevel == 100)
        {
            // Battery is full
            predictionRow.setVisibility(View.GONE);
        }
        else
        {
            predictionRow.setVisibility(View.VISIBLE);

            predictionNameView.setText(
                charging
                    ? R.string.batteryCharging_prediction_To100_title
                    : R.string.batteryCharging_prediction_To0_title
            );

            if (timePerPercent > 0)
            {
                // percent still to go towards 100 when charging, towards 0 otherwise
                long remaining = timePerPercent * (charging ? (long)(100 - batteryLevel) : batteryLevel);

                Context context = getContext();
                // Integer division drops the milliseconds before the value is widened, so 59999 ms
                // becomes 59 s and shows the under-a-minute text.
                double seconds = remaining / 1000L;
                String text;
                if (seconds < 60)
                {
                    text = context.getString(R.string.timeLessMin);
                }
                else
                {
                    // Worked example: charging at level 40 with 90000 ms per percent gives 60 ×
                    // 90000 = 5400000 ms, which is 5400 s and 90 minutes. That yields minutes 30,
                    // total hours 1, days 0 and the text "1h30m". The rounded minute count feeds
                    // both splits, so 1500 minutes gives "1d1h".
                    double totalMinutes = seconds / 60;
                    int minutes = (int)Math.round(totalMinutes) % 60;
                    int totalHours = (int)Math.round(totalMinutes) / 60;
                    int hours = totalHours % 24;
                    int days = totalHours / 24;

                    StringBuilder builder = new StringBuilder();
                    // Zero parts are skipped, so 3600 s shows "1h" rather than "1h0m". The text is
                    // never empty here, because 60 or more seconds round to at least one minute.
                    if (days > 0)
                    {
                        builder.append(days);
                        builder.append("d");
                    }
                    if (hours > 0)
                    {
                        builder.append(hours);
                        builder.append("h");
                    }
                    if (minutes > 0)
                    {
                        builder.append(minutes);
                        builder.append("m");
                    }
                    text = builder.toString();
                }

                predictionView.setText(text);
            }
            else
            {
                predictionView.setText(R.string.batteryCharging_prediction_def_value);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // No parent is passed, so the view is not attached here; returning it lets the fragment
        // machinery add it to the container.
        final View root = inflater.inflate(R.layout.fragment_battery_status, null);

        healthView = root.findViewById(R.id.tvHealth);
        voltageView = root.findViewById(R.id.tvVolt);
        temperatureView = root.findViewById(R.id.tvTemp);
        technologyView = root.findViewById(R.id.tvTech);
        capacityView = root.findViewById(R.id.tvCapacity);
        usageView = root.findViewById(R.id.tvUsage);
        predictionView = root.findViewById(R.id.tvPrediction);
        predictionNameView = root.findViewById(R.id.tvPredictionName);
        usageRow = root.findViewById(R.id.tvRowUsage);
        predictionRow = root.findViewById(R.id.tvRowPrediction);

        return root;
    }
}
