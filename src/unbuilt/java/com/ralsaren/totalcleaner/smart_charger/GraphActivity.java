package com.ralsaren.totalcleaner.smart_charger;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.emoji2.text.l_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.battery.BatteryGraphFragment;

import com.ralsaren.totalcleaner.ExtendActionClickListener;
import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

/**
 * Screen that holds one battery graph fragment in ll_container and is closed through iv_close.
 */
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
		androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
		transaction.g(llContainer.getId(), fragment);
		transaction.c();

		new Handler().post(new l_2(this, 15));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up behaves like Back, and the item is still passed to super afterwards.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
