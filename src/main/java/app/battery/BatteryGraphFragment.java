/*
 * Plots recorded battery levels as a line graph. onCreateView reads the GraphTimePeriod argument,
 * defaulting to 12, and builds refreshTask from it. Period 12 plots the last three days and makes
 * the graph clickable; any other value plots everything recorded from time 0. onViewCreated starts
 * that task on a new thread unless loading is set. showHistory reads the points off the UI thread,
 * then posts the styling to the graph's thread, and clears loading there.
 */
package app.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsaren.totalcleaner.BaseFragment;
import com.ralsaren.totalcleaner.MainActionClickListener;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.totalcleanerlite.android.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.utils.GraphStyler;

import stats.BatteryHistory;

public class BatteryGraphFragment extends BaseFragment {
	public Runnable refreshTask;
	public GraphView graphView;
	public int graphPeriod;
	public boolean loading = false;
	public BatteryHistory statsHelper;
	/**
	 * Three days, which is 259,200,000 ms, subtracted from the current time for the period-12
	 * view.
	 */
	public static final long GRAPH_WINDOW_MILLIS = TimeUnit.DAYS.toMillis(3);
	public static final int GRAPH_PERIOD_DEFAULT = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_battery_graph, null);
		statsHelper = new BatteryHistory(app);
		
		graphView = (GraphView) rootView.findViewById(R.id.graph);
		Bundle arguments = getArguments();
		int period;
		if (arguments != null) {
			period = arguments.getInt("GraphTimePeriod", 12);
		} else {
			period = 12;
		}
		
		this.graphPeriod = period;
		if (graphPeriod == 12) 
		{
			this.refreshTask = () -> showHistory(System.currentTimeMillis() - GRAPH_WINDOW_MILLIS);

			this.graphView.setOnClickListener(new MainActionClickListener(this, 8));
		}
		else
		{
			this.refreshTask = () -> showHistory(0);
		}
		return rootView;
	}

	/**
	 * Runs on the refresh thread: reads the history recorded since sinceMillis (the last three
	 * days in the tab, everything kept in full screen) and plots it on the UI thread.
	 */
	public void showHistory(long sinceMillis) {
		loading = true;
		List<BatteryPoint> points = statsHelper.getPoints(sinceMillis);
		// GraphView series take an array. BatteryPoint supplies its timestamp as x and its level
		// as y.
		LineGraphSeries<BatteryPoint> series = new LineGraphSeries<>(points.toArray(new BatteryPoint[0]));
		graphView.post(() -> {
			GraphStyler.apply(graphView, series, false, 11);
			loading = false;
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(this.refreshTask != null && !this.loading)
			new Thread(this.refreshTask).start();
	}
}
