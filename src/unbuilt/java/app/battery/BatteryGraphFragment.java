package app.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsaren.totalcleaner.BaseFragment;
import com.ralsaren.totalcleaner.MainActionClickListener;
import com.jjoe64.graphview.GraphView;
import com.totalcleanerlite.android.R;

import java.util.concurrent.TimeUnit;

import stats.BatteryHistory;

public class BatteryGraphFragment extends BaseFragment {
	public Runnable refreshTask;
	public GraphView graphView;
	public int graphPeriod;
	public boolean loading = false;
	public BatteryHistory statsHelper;
	/**
	 * Three days in milliseconds: 259,200,000.
	 */
	public static final long GRAPH_WINDOW_MILLIS = TimeUnit.DAYS.toMillis(3);
	public static final int GRAPH_PERIOD_DEFAULT = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root's layout_* attributes are not resolved against the
		// container.
		View rootView = inflater.inflate(R.layout.fragment_battery_graph, null);
		statsHelper = new BatteryHistory(app);
		
		graphView = (GraphView) rootView.findViewById(R.id.graph);
		Bundle arguments = getArguments();
		int period;
		if (arguments != null) {
			// Period 12 is used when there are no arguments or the key is missing.
			period = arguments.getInt("GraphTimePeriod", 12);
		} else {
			period = 12;
		}
		
		this.graphPeriod = period;
		// Only period 12 makes the graph clickable. Each period gets its own refresh task.
		if (graphPeriod == 12) 
		{
			this.refreshTask = new androidx.activity.e_2(this, 13);

			this.graphView.setOnClickListener(new MainActionClickListener(this, 8));
		}
		else
		{
			this.refreshTask = new androidx.emoji2.text.k_2(this, 8);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each view creation starts a new background thread for the refresh. It is skipped while
		// loading is true.
		if(this.refreshTask != null && !this.loading)
			new Thread(this.refreshTask).start();
	}
}
