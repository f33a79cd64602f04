/*
 * Formats graph axis labels. When isDate is set, the value becomes a date or time through
 * DateUtils using the stored flags; otherwise it goes through the supplied NumberFormat.
 */
package app.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.NumberFormat;

import com.jjoe64.graphview.DefaultLabelFormatter;

public class DateOrNumberFormat extends DefaultLabelFormatter {
    public final Context context;
    public final int dateFlags;
    public final NumberFormat numberFormat;

    public DateOrNumberFormat(Context context, int flags, NumberFormat numberFormat) {
        super();
        this.context = context;
        this.dateFlags = flags;
        this.numberFormat = numberFormat;
    }

    @Override
    public String formatLabel(double value, boolean isDate) {
        String formatted;
        if (isDate) {
            // The value is taken as epoch milliseconds; the cast to long drops any fractional
            // part.
            formatted = DateUtils.formatDateTime(this.context, (long) value, this.dateFlags);
        } else {
            formatted = this.numberFormat.format(value);
        }
        return formatted;
    }
}
