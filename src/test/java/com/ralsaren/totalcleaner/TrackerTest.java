package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import app.tracker.Tracker;
import app.tracker.TrackerConfig;
import app.tracker2.TrackerApi;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import logging.Log2;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import trackerserver.TrackerStubServer;
import tracking.DeviceTracker;
import tracking.ReferrerTracker;

/**
 * J23: the install tracker, from the app's start, against its stand-in server on 127.0.0.1. The server is reached
 * through the tracker's config domain (remote config "prod_domain"), set here as a remote-config default to
 * "@127.0.0.1:port": the tracker's "https://trk.%s/..." then names the host 127.0.0.1 ("trk." is the URL's
 * user-info part, which the client doesn't send).
 */
@RunWith(AppTestRunner.class)
public class TrackerTest {

    private final SSLSocketFactory defaultSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
    private TrackerStubServer server;

    @After
    public void tearDown() {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSockets);
        if (server != null) server.stop();
    }

    /** Runs the main looper (its clock and the wall clock) until the condition holds, for at most 20 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Sets the tracker's domain in remote config before the app's config is ready, and lets the start go on. */
    private static Tracker startWithDomain(int port, SSLContext ssl) throws InterruptedException {
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        com.google.android.gms.tasks.Task<Void> set = FirebaseRemoteConfig.getInstance()
                .setDefaultsAsync(Collections.singletonMap("prod_domain", "@127.0.0.1:" + port));
        for (int i = 0; i < 500 && !set.isComplete(); i++) {
            Thread.sleep(10); // the main looper waits: the app's config handler must come after this
        }
        await(() -> AppConfig.getInstance().ready);
        Tracker tracker = Tracker.getInstance();
        assertEquals("@127.0.0.1:" + port, tracker.config.domain);
        return tracker;
    }

    private static long failedPurchaseSends() {
        synchronized (Log2.lines) {
            return Log2.lines.stream().filter(line -> line.endsWith("Can't send purchase. Retry next time")).count();
        }
    }

    private static Purchase purchase(String token) throws Exception {
        return new Purchase(new JSONObject().put("orderId", "GPA." + token).put("productId", "gold_onetime")
                .put("purchaseToken", token).put("purchaseTime", 1700000000000L).put("purchaseState", 0).toString(), "sig");
    }

    @Test
    public void firstStartSendsTheInstallThenAliveAndPurchaseReports() throws Exception {
        SSLContext ssl = TrackerStubServer.selfSigned("127.0.0.1");
        server = TrackerStubServer.start(0, ssl);
        Tracker tracker = startWithDomain(server.port(), ssl);
        assertNull(tracker.installGuid);

        // the first send is 10 s after the start; the install answer brings the alive report
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> tracker.installGuid != null && !tracker.installRequested && tracker.aliveTracker.aliveSentTime > 0);
        TrackerStubServer.Install install = server.installsByGuid.get(tracker.installGuid);
        assertNotNull(install);
        assertEquals(String.valueOf(tracker.deviceCollector.deviceId), install.deviceId);
        assertEquals("organic", tracker.segment);
        assertTrue(install.aliveTime > 0);
        assertEquals(tracker.installGuid, tracker.prefs.getString("installGuid", null));

        // a purchase that billing reports goes to the server with what the app took from it
        TcApplication app = (TcApplication) RuntimeEnvironment.getApplication();
        new ListenerDispatcher(app, 1).onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(purchase("tok1")));
        await(() -> install.purchases.containsKey("tok1") && tracker.purchaseQueue.purchases.isEmpty());
        JSONObject sent = install.purchases.get("tok1");
        assertEquals("GPA.tok1", sent.getString("order_id"));
        assertEquals("gold_onetime", sent.getString("product_id"));
        assertEquals(1700000000000L, sent.getLong("purchase_time"));

        // with the server down, a purchase stays kept (in the tracker's preferences) for the next try
        server.stop();
        server = null;
        long failed = failedPurchaseSends();
        new ListenerDispatcher(app, 1).onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(purchase("tok2")));
        await(() -> failedPurchaseSends() > failed);
        assertEquals(1, tracker.purchaseQueue.purchases.size());
        assertTrue(tracker.prefs.getString("pendingPurchases", "").contains("tok2"));
    }

    @Test
    public void whileTheServerIsDownTheInstallReportWaitsAndIsSentOnRetry() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SSLContext ssl = TrackerStubServer.selfSigned("127.0.0.1");
        Tracker tracker = startWithDomain(port, ssl);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> !tracker.installRequested);
        assertNull(tracker.installGuid);

        // the retry comes retryDelay later, and reaches the server that is up by then
        server = TrackerStubServer.start(port, ssl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tracker.installCallback.retryDelay));
        await(() -> tracker.installGuid != null);
        assertNotNull(server.installsByGuid.get(tracker.installGuid));
    }

    @Test
    public void aReferrerOrAdvertisingIdThatCouldNotBeReadIsAskedForAgainOnTheNextLoad() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("trackerTest", 0);
        new ReferrerTracker(app, prefs).save(); // what a start kept whose referrer read failed
        DeviceTracker failedAid = new DeviceTracker(app, prefs);
        failedAid.deviceId = "device";
        failedAid.save(); // and one whose advertising id read failed

        ReferrerTracker referrer = new ReferrerTracker(app, prefs);
        referrer.load(false, null);
        assertFalse(referrer.hasData());
        DeviceTracker device = new DeviceTracker(app, prefs);
        device.load(false, null);
        assertFalse(device.hasData());
    }

    @Test
    public void aLaterStartSendsTheAliveReportOnceThreeHoursHavePassed() throws Exception {
        SSLContext ssl = TrackerStubServer.selfSigned("127.0.0.1");
        server = TrackerStubServer.start(0, ssl);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        TrackerConfig config = new TrackerConfig("app");
        config.domain = "@127.0.0.1:" + server.port();
        String guid = TrackerApi.requestInstall(config, "{}", "device").getString("install_guid");
        // what an earlier start kept: the install, its campaign, an alive report four hours ago
        RuntimeEnvironment.getApplication().getSharedPreferences("com.fenlavik.tracker", 0).edit()
                .putString("installGuid", guid).putInt("campaignId", 1)
                .putLong("aliveSentTime", System.currentTimeMillis() - 4 * 3600_000L).commit();

        Tracker tracker = startWithDomain(server.port(), ssl);
        await(() -> server.installsByGuid.get(guid).aliveTime > 0);
        assertEquals(guid, tracker.installGuid);
    }
}
