package com.ralsaren.totalcleaner;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import app.analytics.AnalyticsHelper;
import app.battery.CheckBoxResetCallback;

import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.HashSet;
import java.util.Objects;

/**
 * Kind 0 launches a purchase of one SkuDetails through the billing client in third. Any other
 * kind toggles the charger option key in the HashSet from third.
 */
public final class SubscribeOrCheckClickListener implements View.OnClickListener {
	public final int kind;

	public final Object first;

	public final Object second;

	public final Object third;

	public SubscribeOrCheckClickListener(Object first, Object second, Object third, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public final void onClick(View view) {
		// Key stored in the selection set of the charger options
		Byte itemKey = (byte) 15;
		switch (kind) {
			case 0: {
				Activity activity = (MyActivity) first;
				SkuDetails skuDetails = (SkuDetails) second;
				BillingClient client = (BillingClient) third;
				int i = MyActivity.DEFAULTS;
				Objects.requireNonNull(activity);
				AnalyticsHelper.logEventInternal("subscribe_subscription_clicked", null);
				// The purchase screen of Google Play opens for this one SkuDetails; a failure is
				// reported to the client's purchases listener.
				client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
				return;
			}
			default: {
				BatteryOptimizationFragment batteryOptimizationFragment = (BatteryOptimizationFragment) first;
				CheckBox checkBox = (CheckBox) second;
				HashSet hashSet = (HashSet) third;
				// Without write-settings access the set is left unchanged. The write-settings request gets a
				// callback holding the fragment and the checkbox.
				if (!batteryOptimizationFragment.canWriteSettings) {
					batteryOptimizationFragment.activity.requestWriteSettingsPermission(new CheckBoxResetCallback(batteryOptimizationFragment, checkBox));
					return;
				} else if (checkBox.isChecked()) {
					hashSet.add(itemKey);
					return;
				} else {
					hashSet.remove(itemKey);
					return;
				}
			}
		}
	}
}
