package app.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.NumberFormat;

import l3.i_2;

/**
 * Formats a value as a date through DateUtils with dateFlags when isDate is set, otherwise with
 * numberFormat.
 */
public class DateOrNumberFormat extends i_2 {
    public final Context context;
    public final int dateFlags;
    public final NumberFormat numberFormat;

    public DateOrNumberFormat(Context context, int flags, NumberFormat numberFormat) {
        super(2);
        this.context = context;
        this.dateFlags = flags;
        this.numberFormat = numberFormat;
    }

    @Override
    public String a(double value, boolean isDate) {
        String formatted;
        if (isDate) {
            // value is treated as epoch milliseconds, and the cast drops any fractional part.
            formatted = DateUtils.formatDateTime(this.context, (long) value, this.dateFlags);
        } else {
            formatted = this.numberFormat.format(value);
        }
        return formatted;
    }
}
