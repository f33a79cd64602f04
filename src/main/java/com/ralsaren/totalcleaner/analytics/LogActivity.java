/*
 * Screen that prints one of two in-memory lists of log lines into a single TextView. The "type"
 * intent extra, 0 when absent, picks the list: 2 selects Log2.lines and checks the tracker radio
 * button, while any other value selects LogSource.entries and checks the app radio button.
 */
package com.ralsaren.totalcleaner.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsaren.totalcleaner.ExtendActionClickListener;
import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import applog.LogSource;
import applog.RadioGroupListener;
import app.tracker.Tracker;
import logging.Log2;

import java.util.List;
import java.util.Objects;

public class LogActivity extends MyActivity {

    public static final int DEFAULT_TYPE = 0;

    public TextView logView;
    public int type;

    public static Intent createIntent(Context context) {
        return new Intent(context, LogActivity.class);
    }

    /**
     * Follows every line with a newline, so ["a", "b"] becomes "a\nb\n" and an empty list clears
     * the view; the chosen list is read again on each call.
     */
    public final void renderLog() {
        List<String> logs;
        if (type != 2) {
            logs = LogSource.entries;
        } else {
            Tracker analyticsTrackerInstance = Tracker.getInstance();
            // Throws NullPointerException before the tracker's lines are read when
            // Tracker.getInstance() returns null.
            Objects.requireNonNull(analyticsTrackerInstance);
            logs = Log2.lines;
        }
        StringBuilder logText = new StringBuilder();
        for (String log : logs) {
            logText.append(log).append("\n");
        }
        logView.setText(logText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_log);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", DEFAULT_TYPE);

        logView = findViewById(R.id.tv_log);

        RadioGroup radioGroup = findViewById(R.id.rg_type);
        radioGroup.setOnCheckedChangeListener(new RadioGroupListener(this));

        if (type != 2) {
            radioGroup.check(R.id.rb_app);
        } else {
            radioGroup.check(R.id.rb_fenlavikTracker);
        }

        findViewById(R.id.btnRefresh).setOnClickListener(
                new ExtendActionClickListener(this, 5));

        renderLog();
    }
}
