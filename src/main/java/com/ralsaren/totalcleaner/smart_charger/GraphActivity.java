/*
 * Shows the battery graph full screen. onCreate places one BatteryGraphFragment, with
 * GraphTimePeriod set to 11, into the container layout, then hides the system bars in sticky
 * immersive mode. The close icon gets a shared click listener, and the up button is handled as
 * back.
 */
package com.ralsaren.totalcleaner.smart_charger;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.battery.BatteryGraphFragment;

import com.ralsaren.totalcleaner.ExtendActionClickListener;
import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

public class GraphActivity extends MyActivity {
	public static final int ZERO = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_graph);
		LinearLayout llContainer = findViewById(R.id.ll_container);
		ImageView ivClose = findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new ExtendActionClickListener(this, 14));
		int graphPeriod = BatteryGraphFragment.GRAPH_PERIOD_DEFAULT;
		Bundle graphArguments = new Bundle();
		graphArguments.putInt("GraphTimePeriod", 11);
		Fragment fragment = new BatteryGraphFragment();
		fragment.setArguments(graphArguments);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// replace removes any fragment already in the container, such as one restored after
		// recreation, so two graphs are never stacked.
		transaction.replace(llContainer.getId(), fragment);
		transaction.commit();

		// The graph takes the whole screen: status and navigation bars are hidden until swiped in.
		new Handler().post(() -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up is handled as back, and super still receives every item.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
