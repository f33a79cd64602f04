/*
 * Checks the premium flows under Robolectric: the toolbar premium button, the price sheet built
 * from a price answer fed straight into ActionDispatcher, purchases restored through
 * PurchaseSyncListener, and premium earned by rewarded videos. Each test starts MainActivity in
 * the before method and drains the main looper after each click or callback, because the dialogs
 * and sheets only appear once posted work has run. Steps pass state to each other through the
 * application's prefs ("purchase_shown_amount", "premium_rewarded", "isSubscribed") and its
 * premium flags. AppConfig's singleton supplies batchSize, maxRetries and retryDelay, from which
 * the expected values are computed, and the after method clears it.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.totalcleanerlite.android.R;
import java.util.Collections;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Premium: purchase (J14) and premium for rewarded videos (J15), with no store and the ad stand-in. */
@RunWith(AppTestRunner.class)
public class PremiumTest {
    /**
     * The application the activity runs in; its prefs and premium checks are where each test reads
     * its results.
     */
    private TcApplication app;
    private MainActivity main;

    @Before
    public void startMainScreen() {
        app = (TcApplication) RuntimeEnvironment.getApplication();
        // Builds MainActivity through create, start and resume; the idle on the next line runs
        // what startup posted to the main thread, so each test begins from a settled screen.
        main = Robolectric.buildActivity(MainActivity.class, MainActivity.newLuckyIntent(app, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void endProcess() {
        // each test is a new process: the config (premium intervals) is not handed on
        AppConfig.instance = null;
    }

    /**
     * Reads the platform message view that an alert-style dialog fills; a dialog with no such view
     * makes the cast return null and getText throw a NullPointerException.
     */
    private static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Hands the price query the answer a store gives for the product (the store's part, made here). */
    private void answerPriceQuery() throws JSONException {
        // price_amount_micros is the price times a million, so 4990000 goes with the shown
        // "$4.99"; the product id is read from the config so the answer names the app's own
        // product.
        SkuDetails details = new SkuDetails("{\"productId\":\"" + AppConfig.getInstance().productId
                + "\",\"type\":\"inapp\",\"price\":\"$4.99\",\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}");
        // Bound to main through the inner-class syntax, so the answer reaches this activity; both
        // connection methods do nothing.
        MyActivity.SkuCallback callback = main.new SkuCallback() {
            public void onConnected(BillingClient client) {}
            public void onConnectionFailed() {}
        };
        // Response code 0 is the billing library's OK, so the single product is handled as a
        // successful answer; the idle then shows the sheet it posts.
        new ActionDispatcher(callback, app.billingClient, 1).onSkuDetailsResponse(
                BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(details));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The placeholder of an image with no text beside it: a picture of its word, wider than high (not a bare shape). */
    private static void assertWordImage(Drawable image) {
        assertTrue(image instanceof BitmapDrawable);
        // For example, a 120 by 40 bitmap passes and a 40 by 40 one fails.
        assertTrue(image.getIntrinsicWidth() > image.getIntrinsicHeight());
    }

    @Test
    public void toolbarButtonWithNoStoreShowsTheNoPlayErrorAndTheUserStaysUnpaid() {
        View button = main.findViewById(R.id.iv_premium);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertWordImage(((ImageView) button).getDrawable()); // it has no text of its own

        // With no store connection in the test, the click ends in the error dialog checked below,
        // and the idle lets it show.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(main.dialog);
        assertTrue(main.dialog.isShowing());
        assertEquals(main.getString(R.string.subscribe_noGPConnection_error), messageOf(main.dialog));
        // No purchase query is left running and no price sheet is opened, so the failed connection
        // ends the flow.
        assertFalse(main.queryingPurchases);
        assertNull(main.bottomSheetDialog);
        assertFalse(app.isPremiumUser());
        // purchases restored at start found no store either: the stored flag stays unpaid
        assertFalse(app.prefs.getBoolean("isSubscribed", false));
    }

    @Test
    public void priceSheetShowsThePriceAndItsBuyButtonCannotStartAPurchaseWithNoStore() throws JSONException {
        answerPriceQuery();

        assertTrue(main.bottomSheetDialog.isShowing());
        assertEquals("$4.99", ((TextView) main.bottomSheetDialog.findViewById(R.id.tv_price)).getText().toString());
        // With the stored showing count still 0 the video offer is hidden; the later tests preset
        // the count to batchSize to bring it into view.
        assertEquals(View.GONE, main.bottomSheetDialog.findViewById(R.id.tv_ads).getVisibility());
        // Showing the sheet added one to purchase_shown_amount, here from 0 to 1.
        assertEquals(1, app.prefs.getInt("purchase_shown_amount", 0));

        // Buying needs a store connection, so the click changes neither the premium check nor the
        // stored flag.
        main.bottomSheetDialog.findViewById(R.id.bt_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(app.isPremiumUser());
        assertFalse(app.prefs.getBoolean("isSubscribed", false));
    }

    @Test
    public void restoredPurchasesMakePremiumOnlyForAPurchasedGoldProduct() throws JSONException {
        // Each call hands one purchase and the flags are read right after it, so every step checks
        // one case on its own.
        PurchaseSyncListener sync = new PurchaseSyncListener(app);
        // State 2 is pending, so a gold product not yet paid gives no premium.
        sync.syncPurchases(app.billingClient, Collections.singletonList(purchase("gold_onetime", 2)));
        assertFalse(app.isPremium);
        // A purchased product other than the gold one gives none either; the default of true in
        // the next check means only a stored false passes.
        sync.syncPurchases(app.billingClient, Collections.singletonList(purchase("silver", 1)));
        assertFalse(app.isPremium);
        assertFalse(app.prefs.getBoolean("isSubscribed", true));

        // Purchased and gold: both the in-memory flag and the stored isSubscribed become true.
        sync.syncPurchases(app.billingClient, Collections.singletonList(purchase("gold_onetime", 1)));
        assertTrue(app.isPremium);
        assertTrue(app.prefs.getBoolean("isSubscribed", false));
    }

    /**
     * Any state other than 1 maps to pending, so only 1 and 2 are meaningful inputs.
     */
    private static Purchase purchase(String sku, int state) throws JSONException {
        // purchaseState in the store's JSON: 0 purchased, 4 pending (getPurchaseState gives 1 and 2)
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t\",\"acknowledged\":true,\"purchaseState\":"
                + (state == 1 ? 0 : 4) + "}", "");
    }

    @Test
    public void videosOfferedOnThePriceSheetLoadNoVideoWithTheAdStandInSoNoRewardCounts() throws JSONException {
        // With batchSize stored, this showing is the one after it, which brings the video offer
        // into view.
        app.prefs.edit().putInt("purchase_shown_amount", AppConfig.getInstance().batchSize).apply();
        answerPriceQuery();
        View offer = main.bottomSheetDialog.findViewById(R.id.tv_ads);
        assertEquals(View.VISIBLE, offer.getVisibility());

        // Opening the offer closes the sheet and opens the videos dialog, whose maximum text is
        // formatted with maxRetries.
        offer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.bottomSheetDialog.isShowing());
        assertTrue(main.dialog.isShowing());
        assertEquals(main.getString(R.string.premium_dialogWatchAds_msg, AppConfig.getInstance().maxRetries),
                ((TextView) main.dialog.findViewById(R.id.tv_vidsMax)).getText().toString());

        // Its buy button asks for a video; none loads in the test, so the dialog closes, a toast
        // reports it, and the reward count stays 0.
        main.dialog.findViewById(R.id.bt_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(main.dialog.isShowing());
        // the stand-in loads no video: the app says so, and no reward counts
        assertTrue(ShadowToast.showedToast("Can't load ad, try again later"));
        assertEquals(0, app.getPremiumRewardedCount());
        assertFalse(app.isPremiumUser());
    }

    @Test
    public void rewardCountPicksTheDialogAndTheLastRewardGrantsPremium() {
        int max = AppConfig.getInstance().maxRetries;
        // Starting at max - 2 leaves two rewards: the first reaches max - 1 and shows the progress
        // dialog, the second reaches max and grants premium; with a maxRetries of 5 the count goes
        // 3, 4, 5.
        app.prefs.edit().putInt("premium_rewarded", max - 2).apply();
        // Rewards are fed to the listener directly, so no video plays.
        RewardedVideoListener listener = new RewardedVideoListener(main);

        listener.onRewarded();
        assertEquals(max - 1, app.getPremiumRewardedCount());
        assertEquals(String.valueOf(max - 1), ((TextView) main.dialog.findViewById(R.id.tv_vidNum)).getText().toString());
        assertFalse(app.isPremiumUser());
        // The close control is an image with no text, so it carries the word-picture placeholder.
        assertWordImage(((ImageView) main.dialog.findViewById(R.id.iv_close)).getDrawable());
        main.dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(main.dialog.isShowing());

        listener.onRewarded();
        assertTrue(app.isPremiumUser());
        // The congratulations dialog is the latest one shown, recognised by its OK button.
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertNotNull(congrats.findViewById(R.id.btn_ok));
        assertTrue(congrats.isShowing());
    }

    @Test
    public void cancellingThePriceSheetOffersVideosOnlyAtTheConfiguredShowings() throws JSONException {
        AppConfig config = AppConfig.getInstance();
        // With batchSize stored, this showing counts batchSize + 1.
        app.prefs.edit().putInt("purchase_shown_amount", config.batchSize).apply();
        answerPriceQuery();
        main.bottomSheetDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // the showing count was batchSize + 1: offered only when the frequency divides 1
        assertEquals(config.retryDelay == 1, main.dialog != null && main.dialog.isShowing());

        // Dismissed first, so the later check sees the dialog opened by the second cancel and not
        // one left from here.
        if (main.dialog != null) {
            main.dialog.dismiss();
        }
        // This showing counts batchSize + retryDelay, a whole frequency past batchSize, so the
        // offer is always expected; with batchSize 3 and retryDelay 2, the first showing is 4 (no
        // offer unless retryDelay is 1) and this one is 5 (offer).
        app.prefs.edit().putInt("purchase_shown_amount", config.batchSize + config.retryDelay - 1).apply();
        answerPriceQuery();
        main.bottomSheetDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.dialog.isShowing());
        assertNotNull(main.dialog.findViewById(R.id.tv_vidsMax));
    }
}
