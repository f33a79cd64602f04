package com.ralsaren.totalcleaner;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import app.analytics.AnalyticsHelper;
import app.battery.CheckBoxResetCallback;
import billing.BillingResult;
import billing.BillingResults;
import billing.BuyIntentTask;
import billing.LegacyBuyIntentTask;

import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Kind 0 launches a purchase of one SkuDetails through the billing client in third. Each failure
 * hands a BillingResult to clientImpl.e and stops the flow. Any other kind toggles the charger
 * option key in the HashSet from third.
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
				com.android.billingclient.api.a_2 client = (com.android.billingclient.api.a_2) third;
				int i = MyActivity.DEFAULT_FLAGS;
				Objects.requireNonNull(activity);
				AnalyticsHelper.logEventInternal("subscribe_subscription_clicked", null);
				// The list holds exactly one entry, so the size checks below are skipped. A null
				// skuDetails still throws IllegalArgumentException.
				ArrayList arrayList = new ArrayList();
				arrayList.add(skuDetails);
				if (arrayList.isEmpty()) {
					throw new IllegalArgumentException("Details of the products must be provided.");
				} else if (arrayList.contains(null)) {
					throw new IllegalArgumentException("SKU cannot be null.");
				} else {
					if (arrayList.size() > 1) {
						SkuDetails firstDetails = (SkuDetails) arrayList.get(0);
						String firstType = firstDetails.b();
						int size = arrayList.size();
						for (int j = 0; j < size; j++) {
							SkuDetails otherDetails = (SkuDetails) arrayList.get(j);
							// play_pass_subs entries are exempt from the same-type rule, and from
							// the same-package rule below.
							if (!firstType.equals("play_pass_subs") && !otherDetails.b().equals("play_pass_subs") && !firstType.equals(otherDetails.b())) {
								throw new IllegalArgumentException("SKUs should have the same type.");
							}
						}
						String firstPackage = firstDetails.c();
						int size2 = arrayList.size();
						for (int j = 0; j < size2; j++) {
							SkuDetails otherDetails = (SkuDetails) arrayList.get(j);
							if (!firstType.equals("play_pass_subs") && !otherDetails.b().equals("play_pass_subs") && !firstPackage.equals(otherDetails.c())) {
								throw new IllegalArgumentException("All SKUs must have the same package name.");
							}
						}
					}
					com.android.billingclient.api.d params = new com.android.billingclient.api.d();
					params.a = !((SkuDetails) arrayList.get(0)).c().isEmpty();
					params.b = null;
					params.d = null;
					params.c = null;
					params.e = 0;
					params.g = new ArrayList<>(arrayList);
					params.h = false;
					params.f = zzu.zzh();
					com.android.billingclient.api.b_2 clientImpl = (com.android.billingclient.api.b_2) client;
					// When b() is false no request is made, and SERVICE_DISCONNECTED is reported
					// instead.
					if (!clientImpl.b()) {
						clientImpl.e(BillingResults.SERVICE_DISCONNECTED);
						return;
					}
					ArrayList skuList = new ArrayList();
					skuList.addAll(params.g);
					SkuDetails mainDetails = (SkuDetails) zzz.zza(skuList, null);
					com.android.billingclient.api.c_2 productParams = (com.android.billingclient.api.c_2) zzz.zza(params.f, null);
					Objects.requireNonNull(mainDetails);
					String sku = mainDetails.a();
					String skuType = mainDetails.b();
					// The checks run in order and only the first unmet one is reported. For
					// example, a subs SKU with h false gets SUBSCRIPTIONS_NOT_SUPPORTED even if
					// later checks would also fail.
					if (skuType.equals("subs") && !clientImpl.h) {
						zzb.zzn("BillingClient", "Current client doesn't support subscriptions.");
						clientImpl.e(BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED);
					} else if ((params.h || params.b != null || params.d != null || params.e != 0 || params.a) && !clientImpl.j) {
						zzb.zzn("BillingClient", "Current client doesn't support extra params for buy intent.");
						clientImpl.e(BillingResults.EXTRA_PARAMS_NOT_SUPPORTED);
					} else if (skuList.size() > 1 && !clientImpl.o) {
						zzb.zzn("BillingClient", "Current client doesn't support multi-item purchases.");
						clientImpl.e(BillingResults.MULTI_ITEM_NOT_SUPPORTED);
					} else if (!params.f.isEmpty() && !clientImpl.p) {
						zzb.zzn("BillingClient", "Current client doesn't support purchases with ProductDetails.");
						clientImpl.e(BillingResults.PRODUCT_DETAILS_NOT_SUPPORTED);
					} else {
						boolean alternativeBilling = clientImpl.r;
						if (alternativeBilling && !clientImpl.j) {
							zzb.zzn("BillingClient", "Current client doesn't support alternative billing.");
							clientImpl.e(BillingResults.ALTERNATIVE_BILLING_NOT_SUPPORTED);
						} else {
							Future future;
							// When j is false, the legacy task receives only the sku and its type,
							// and no extras Bundle is built.
							if (clientImpl.j) {
								Bundle zzf = zzb.zzf(params, clientImpl.k, clientImpl.q, alternativeBilling, clientImpl.b);
								if (!skuList.isEmpty()) {
									ArrayList<String> skuDetailsTokens = new ArrayList<>();
									ArrayList<String> offerIdTokens = new ArrayList<>();
									ArrayList<String> offerIds = new ArrayList<>();
									ArrayList<Integer> offerTypes = new ArrayList<>();
									ArrayList<String> serializedDocids = new ArrayList<>();
									Iterator it = skuList.iterator();
									boolean hasOfferIdToken = false;
									boolean hasOfferId = false;
									boolean hasOfferType = false;
									boolean hasDocid = false;
									// Each offer list gets one entry per SKU, empty or zero when
									// absent, so positions line up across lists. A list is sent
									// only if at least one of its entries is set.
									while (it.hasNext()) {
										SkuDetails details = (SkuDetails) it.next();
										if (!details.b.optString("skuDetailsToken").isEmpty()) {
											skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
										}
										String offerIdToken = details.b.optString("offerIdToken");
										// When offerIdToken is empty, the snake_case key
										// offer_id_token is tried instead.
										if (offerIdToken.isEmpty()) {
											offerIdToken = details.b.optString("offer_id_token");
										}
										String offerId = details.b.optString("offer_id");
										int offerType = details.b.optInt("offer_type");
										String serializedDocid = details.b.optString("serializedDocid");
										offerIdTokens.add(offerIdToken);
										hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
										offerIds.add(offerId);
										hasOfferId |= !TextUtils.isEmpty(offerId);
										offerTypes.add(Integer.valueOf(offerType));
										hasOfferType |= offerType != 0;
										hasDocid |= !TextUtils.isEmpty(serializedDocid);
										serializedDocids.add(serializedDocid);
									}
									// This list keeps only non-empty tokens, so unlike the lists
									// above its positions need not match the SKU order.
									if (!skuDetailsTokens.isEmpty()) {
										zzf.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
									}
									if (hasOfferIdToken) {
										zzf.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
									}
									if (hasOfferId) {
										zzf.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
									}
									if (hasOfferType) {
										zzf.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
									}
									if (hasDocid) {
										zzf.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
									}
									// The first SKU travels as the main sku argument and only the
									// rest go in additionalSkus. For example, 3 SKUs give 2
									// additional entries.
									if (skuList.size() > 1) {
										ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
										ArrayList<String> additionalSkuTypes = new ArrayList<>(skuList.size() - 1);
										for (int j = 1; j < skuList.size(); j++) {
											additionalSkus.add(((SkuDetails) skuList.get(j)).a());
											additionalSkuTypes.add(((SkuDetails) skuList.get(j)).b());
										}
										zzf.putStringArrayList("additionalSkus", additionalSkus);
										zzf.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
									}
								} else {
									ArrayList<String> additionalSkus = new ArrayList<>(params.f.size() - 1);
									ArrayList<String> additionalSkuTypes = new ArrayList<>(params.f.size() - 1);
									ArrayList<String> skuDetailsTokens = new ArrayList<>();
									ArrayList<String> offerIdTokens = new ArrayList<>();
									if (params.f.size() > 0) {
										com.android.billingclient.api.c_2 firstProduct = (com.android.billingclient.api.c_2) params.f.get(0);
										throw null;
									}
									zzf.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
									if (!skuDetailsTokens.isEmpty()) {
										zzf.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
									}
									if (!additionalSkus.isEmpty()) {
										zzf.putStringArrayList("additionalSkus", additionalSkus);
										zzf.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
									}
								}
								// An offer-token list requires m. Without it,
								// OFFER_TOKEN_NOT_SUPPORTED is reported and nothing is sent.
								if (zzf.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !clientImpl.m) {
									clientImpl.e(BillingResults.OFFER_TOKEN_NOT_SUPPORTED);
									return;
								}
								boolean hasPackageName;
								if (!TextUtils.isEmpty(mainDetails.c())) {
									zzf.putString("skuPackageName", mainDetails.c());
									hasPackageName = true;
								} else {
									if (productParams != null) {
										throw null;
									}
									hasPackageName = false;
								}
								if (!TextUtils.isEmpty(null)) {
									zzf.putString("accountName", null);
								}
								// A null activity intent is only logged, and the purchase goes on
								// without proxy data.
								Intent intent = activity.getIntent();
								if (intent == null) {
									zzb.zzn("BillingClient", "Activity's intent is null.");
								} else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
									String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
									zzf.putString("proxyPackage", stringExtra);
									try {
										zzf.putString("proxyPackageVersion", clientImpl.e.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
									} catch (PackageManager.NameNotFoundException unused) {
										zzf.putString("proxyPackageVersion", "package not found");
									}
								}
								// The first matching rule wins: 17 when p is set and product
								// details exist, 15 when n is set and a package name was added, 9
								// when k is set, else 7 or 6 depending on h.
								int requestType;
								if (clientImpl.p && !params.f.isEmpty()) {
									requestType = 17;
								} else if (clientImpl.n && hasPackageName) {
									requestType = 15;
								} else if (clientImpl.k) {
									requestType = 9;
								} else {
									requestType = params.h ? 7 : 6;
								}
								// The 5000 ms here matches the wait on future.get below.
								future = clientImpl.h(new BuyIntentTask(clientImpl, requestType, sku, skuType, params, zzf), 5000L, null, clientImpl.c);
							} else {
								future = clientImpl.h(new LegacyBuyIntentTask(clientImpl, sku, skuType), 5000L, null, clientImpl.c);
							}
							try {
								// The click handler waits up to 5000 ms. A timeout or cancellation
								// reports SERVICE_TIMEOUT, and any other exception reports
								// SERVICE_DISCONNECTED.
								Bundle result = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
								int responseCode = zzb.zzb(result, "BillingClient");
								String debugMessage = zzb.zzj(result, "BillingClient");
								// A non-zero code is passed on with its debug message, and no
								// billing screen opens.
								if (responseCode != 0) {
									StringBuilder sb = new StringBuilder(52);
									sb.append("Unable to buy item, Error response code: ");
									sb.append(responseCode);
									zzb.zzn("BillingClient", sb.toString());
									BillingResult errorResult = new BillingResult();
									errorResult.responseCode = responseCode;
									errorResult.debugMessage = debugMessage;
									clientImpl.e(errorResult);
									return;
								}
								// The returned PendingIntent travels to ProxyBillingActivity in
								// the BUY_INTENT extra.
								Intent buyIntent = new Intent(activity, ProxyBillingActivity.class);
								buyIntent.putExtra("BUY_INTENT", (PendingIntent) result.getParcelable("BUY_INTENT"));
								activity.startActivity(buyIntent);
							} catch (TimeoutException | CancellationException e) {
								zzb.zzo("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
								clientImpl.e(BillingResults.SERVICE_TIMEOUT);
								return;
							} catch (Exception e) {
								zzb.zzo("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
								clientImpl.e(BillingResults.SERVICE_DISCONNECTED);
								return;
							}
							BillingResult okResult = BillingResults.OK;
						}
					}
				}
				return;
			}
			default: {
				BatteryOptimizationFragment batteryOptimizationFragment = (BatteryOptimizationFragment) first;
				CheckBox checkBox = (CheckBox) second;
				HashSet hashSet = (HashSet) third;
				// Outside the foreground the set is left unchanged. requestUnlock gets a callback
				// holding the fragment and the checkbox.
				if (!batteryOptimizationFragment.foreground) {
					batteryOptimizationFragment.activity.requestUnlock(new CheckBoxResetCallback(batteryOptimizationFragment, checkBox));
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
