// Library-only parts of AnalyticsHelper (app/analytics/AnalyticsHelper.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/app/analytics/AnalyticsHelper.java.
package app.analytics;

import app.ads.PathUtils;

import transform.Transformer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.cardview.widget.CardView$a;

import reader.DataReader;

import intents.IntentUtils;

import metadata.ConfigHolder;
import metadata.MetadataMap;
import metadata.MetadataProvider;

import com.ralsaren.totalcleaner.TcApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.battery.BatteryDbHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import tasks.TaskHolder;

import data.Data;

import errors.AnalyticsException;

import card.CardBackground;
import card.CardDelegate;
import card.ElevationHandler;
import card.ShadowUtils;

import model.ChildRef;
import model.ModelOps;
import model.Node;
import model.NodeRef;
import model.PairRef;

import version.AppVersion;

import dispatch.Dispatcher;

import config.AppConfig;

import logging.Logger2;
import chain.ChainTask;
import display.DisplayListener;
import reflect.ReflectUtils;
import options.Options;
import results.ReadResult;
import logging.AppLog;

/**
 * Answers most interface calls with fixed values or no-ops, and also gathers static helpers for
 * logging, type comparison, audio packets, reflection and card padding.
 */
public class AnalyticsHelper implements Transformer, DataReader, MetadataProvider, ElevationHandler, DisplayListener {
    public static AppConfig settings;
    /**
     * getBaseUrl picks its host by matching region against these constants; the initial
     * REGION_DEFAULT value falls through to the default case.
     */
    private static final int REGION_SG = 2;

    private static final int REGION_US = 3;

    private static final int REGION_DEFAULT = 255;

    public static int region = REGION_DEFAULT;
    public AnalyticsHelper(long value) {
    }

    public AnalyticsHelper(ConfigHolder key) {

    }
    /**
     * Compares two type references by structure. The same reference matches at once. Two nodes go
     * to areEquivalentNodes. Two pairs match only when both their first and second nodes match. A
     * node paired with a pair, or anything ops recognises as neither, yields false.
     */
    public static final boolean areEquivalentRefs(ModelOps ops, NodeRef ref1, NodeRef ref2) {
        if (ref1 == ref2) return true;
        Node node1 = ops.asNode(ref1);
        Node node2 = ops.asNode(ref2);

        if (node1 != null && node2 != null) return areEquivalentNodes(ops, node1, node2);

        PairRef pair1 = ops.asPair(ref1);
        PairRef pair2 = ops.asPair(ref2);

        if (pair1 != null && pair2 != null) {
            return areEquivalentNodes(ops, ops.first(pair1), ops.first(pair2)) &&
                    areEquivalentNodes(ops, ops.second(pair1), ops.second(pair2));
        }
        return false;
    }

    public static final boolean areEquivalentNodes(ModelOps ops, Node n1, Node n2) {
        // The cheap checks come first: argument count, nullability, presence of a not-null form
        // and constructor must all agree before any argument is walked.
        if (ops.argumentCount(n1) != ops.argumentCount(n2)) return false;
        if (ops.nullability(n1) != ops.nullability(n2)) return false;
        if ((ops.notNullForm(n1) == null) != (ops.notNullForm(n2) == null)) return false;
        if (!ops.sameConstructor(ops.constructorOf(n1), ops.constructorOf(n2))) return false;
        // A sameArguments hit ends the walk early; otherwise indexing both nodes by len1 is in
        // range because the counts were already shown to be equal.
        if (ops.sameArguments(n1, n2)) return true;
        int len1 = ops.argumentCount(n1);
        for (int i = 0; i < len1; i++) {
            ChildRef child1 = ops.argumentAt(n1, i);
            ChildRef child2 = ops.argumentAt(n2, i);
            // Star projections match only each other and carry no type to compare; other arguments
            // need equal variance and then recurse into areEquivalentRefs, so the depth of nesting
            // bounds the recursion.
            if (ops.isStar(child1) != ops.isStar(child2)) return false;
            if (ops.isStar(child1)) continue;
            if (ops.variance(child1) != ops.variance(child2)) return false;
            if (!areEquivalentRefs(ops, ops.typeOf(child1), ops.typeOf(child2))) return false;
        }
        return true;
    }

    public static String toRgbaString(int color) {
        // Alpha is scaled to 0–1, so 0x80FF0000 gives 128/255 ≈ 0.502 and the pattern yields
        // rgba(255,0,0,0.502).
        double alpha = Color.alpha(color) / 255.0;
        return AppVersion.format("rgba(%d,%d,%d,%.3f)", Color.red(color), Color.green(color), Color.blue(color), alpha);
    }
    public static void triggerEvent(String event) {
        if (firebaseAnalytics != null) {
            // requireNonNull makes a missing trigger holder fail fast with NullPointerException;
            // the holder's task must be a ChainTask whose target is a Dispatcher, or the casts
            // throw ClassCastException.
            TaskHolder holder = settings.triggerHolder;
            Objects.requireNonNull(holder);
            debugHeadless("Programmatically trigger: " + event);
            ((Dispatcher) ((ChainTask) holder.task).target).trigger(event);
        }
    }

    /**
     * The message is formatted only when the condition fails, so passing calls skip the formatting
     * cost.
     */
    public static void require(boolean condition, final String format, final Object a1) {
        if (!condition) {
            throw new AnalyticsException(IntentUtils.format(format, a1));
        }
    }


    public static String joinObjects(final Object... msgs) {
        // Each argument is followed by a space, so the result ends with one: ("a", 1) gives "a 1
        // ".
        if (msgs.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();

        for (Object o : msgs) {
            if (o != null) {
                builder.append(o.toString());
            } else {
                builder.append(" null ");
            }
            builder.append(" ");
        }
        return builder.toString();
    }

    public static void debug(String TAG, final String msg) {
        // Two gates apply: enabled must be set and logLevel must be at or below Log.DEBUG; at
        // Log.INFO, debug lines are dropped while info and error lines pass. A null msg never
        // reaches Log.d.
        if (!enabled) return;
        if (msg == null) return;

        if (logLevel <= Log.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void debugWithError(String TAG, final String msg, final Throwable e) {
        if (!enabled) return;
        if (logLevel <= Log.DEBUG) {
            Log.d(TAG, msg, e);
        }
    }


    public static void info(String TAG, final String msg) {
        if (!enabled) return;
        if (msg == null) return;

        if (logLevel <= Log.INFO) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Joining runs only after both gates pass, so a suppressed verbose call costs only its varargs
     * array.
     */
    public static void verbose(String TAG, final Object... msgs) {
        if (!enabled) return;
        if (logLevel <= Log.VERBOSE) {
            Log.v(TAG, joinObjects(msgs));
        }
    }

    /**
     * The display and readiness callbacks carry no state: closing and displaying do nothing and
     * isReady always answers true.
     */
    @Override
    public void onClose() {
    }

    @Override
    public void onDisplay(Activity activity) {
    }

    @Override
    public boolean isReady() { return true; }

    public static List buildAudioPackets(byte[] data) {
        // data must hold at least 12 bytes. Bytes 10 (low) and 11 (high) form the count, so 0xC0
        // and 0x03 give 960 samples and 960 × 1e9 / 48000 = 20,000,000 ns.
        final int header = 11;
        // Little-endian sample count at offsets 10-11, converted to nanoseconds at 48 kHz
        long pts = ((data[header] & 0xff) << 8 | (data[header - 1] & 0xff)) * 1000000000L / 48000L;

        // In order, the list holds the untouched input array, the eight-byte timestamp and an
        // eight-byte constant, both in native order.
        List packets = new ArrayList<>(3);

        packets.add(data);
        packets.add(toBytes(pts));
        packets.add(toBytes(80000000L));

        return packets;
    }

    public static byte[] toBytes(long nativeLong) {
        // Always produces eight bytes in the device's native byte order, so readers must decode
        // with the same order.
        return ByteBuffer.allocate(Long.BYTES).order(ByteOrder.nativeOrder()).putLong(nativeLong).array();
    }

    @Override
    public Data transform(Data vector, Options options) {
        return vector;
    }

    @Override
    public int getSize(long codecId) { return 0;
    }

    // Always reports the end of the stream
    @Override
    public int readData(BatteryDbHelper holder, ReadResult buffer, int flags) {
        buffer.flags = 4;
        return -4;
    }

    @Override
    public Object create() {
        // Each call returns a new, empty MetadataMap, so callers never share one instance.
        return new MetadataMap<>();
    }

    public static void errorLog(String TAG, final String msg, final Throwable e) {
        if (!enabled) return;
        // Errors pass at any logLevel up to Log.ERROR, but nothing is logged while enabled is
        // false.
        if (logLevel <= Log.ERROR) {
            Log.e(TAG, msg, e);
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static String buildSelector(String x) {
        // The result of the inner limit call becomes the second argument of the outer call, and
        // that value is the first argument of the builder.
        final int capacity = Logger2.limit(x, Logger2.limit(x, 5));

        return android.support.v4.media.a_2.m(capacity, ".", x, ",.", x).append(" *").toString();
    }

    public static Object retrieveHuaweiOaid(Context context, Integer retryCount) {
        // retryCount counts the remaining attempts: 3 allows three tries in all, and a null
        // Integer throws NullPointerException when unboxed.
        if (retryCount <= 0) {
            Log.e("HuaweiOaid", "Failed to retrieve OAID - giving up");
            return null;
        }

        Log.d("HuaweiOaid", "Attempting OAID retrieval, will retry " + retryCount + " more times");

        try {
            // Reflection call, so the Huawei identifier library stays optional
            Object result = ReflectUtils.invokeStatic(
                    "com.huawei.hms.ads.identifier.AdvertisingIdClient",
                    "getAdvertisingIdInfo",
                    new Class[]{Context.class},
                    context
            );
            // The value is whatever the invoked static method returned, passed back as an untyped
            // Object.
            return result;
        } catch (Exception e) {
            Log.d("HuaweiOaid", PathUtils.newBuilder("OAID retrieval failed ").append(e.getLocalizedMessage()).toString());

            if (e instanceof InvocationTargetException &&
                    ((InvocationTargetException) e).getTargetException() instanceof IOException) {
                // Only I/O failures are retried
                return retrieveHuaweiOaid(context, retryCount - 1);
            }

            // Any failure other than a wrapped IOException ends at once with null, without
            // retrying.
            return null;
        }
    }
    public static String getBaseUrl() {
        String baseUrl;
        // Only REGION_SG and REGION_US map to hosts; every other value, including the initial
        // REGION_DEFAULT, takes the default branch.
        switch (region) {
            case REGION_SG: {
                baseUrl = "https://bds-sg.byteoversea.com";
                break;
            }
            case REGION_US: {
                baseUrl = "https://bds-va.byteoversea.com";
                break;
            }
            default: {
                baseUrl = "";
                break;
            }
        }
        return baseUrl;
    }

    public static void logHeadless(String paramString)
    {
        // Log.isLoggable checks the level set for the FIAM.Headless tag, independent of enabled
        // and logLevel.
        if (Log.isLoggable("FIAM.Headless", Log.INFO)) {
            Log.i("FIAM.Headless", paramString);
        }
    }

    public static void debugHeadless(String paramString)
    {
        if (Log.isLoggable("FIAM.Headless", Log.DEBUG)) {
            Log.d("FIAM.Headless", paramString);
        }
    }


    public void setElevation(CardDelegate delegate, float elevation) {
        // The elevation is stored in the background's radius field. Bounds are recomputed and
        // redrawn only when the elevation, the host's compat-padding flag or a() differ from what
        // the background holds, but padding is refreshed on every call.
        CardBackground cardBackground = getCardBackground(delegate);
        CardView$a cardView$a = (CardView$a) delegate;
        boolean useCompatPadding = cardView$a.this$0.getUseCompatPadding();
        boolean preventCornerOverlap = cardView$a.a();
        if (elevation != cardBackground.radius
                || cardBackground.compatPadding != useCompatPadding
                || cardBackground.addPadding != preventCornerOverlap) {
            cardBackground.radius = elevation;
            cardBackground.compatPadding = useCompatPadding;
            cardBackground.addPadding = preventCornerOverlap;
            cardBackground.updateBounds(null);
            cardBackground.invalidateSelf();
        }
        updatePadding(delegate);
    }

    public CardBackground getCardBackground(
            CardDelegate delegate
    ) {
        // Every CardDelegate method here requires delegate to be a CardView$a whose field a holds
        // a CardBackground; anything else throws ClassCastException.
        return (CardBackground) ((CardView$a) delegate).a;
    }

    public void updatePadding(CardDelegate delegate) {
        CardView$a cardView$a = (CardView$a) delegate;
        // Without compat padding, zeros are passed to b. With it, the shadow padding from the
        // stored radius and padding is rounded up, so 3.2 becomes 4, and passed as (h, v, h, v).
        if (!cardView$a.this$0.getUseCompatPadding()) {
            cardView$a.b(0, 0, 0, 0);
        } else {
            float radius = getCardBackground(delegate).radius;
            float padding = getCardBackground(delegate).padding;
            int hPadding = (int) Math.ceil(ShadowUtils.horizontalPadding(radius, padding,
                    cardView$a.a()));
            int vPadding = (int) Math.ceil(ShadowUtils.verticalPadding(radius, padding,
                    cardView$a.a()));
            cardView$a.b(hPadding, vPadding, hPadding, vPadding);
        }
    }

    /**
     * Returns the value setElevation last stored, so it reports the most recent elevation rather
     * than a separate corner radius.
     */
    public float getRadius(CardDelegate delegate) {
        return getCardBackground(delegate).radius;
    }

    public float getPadding(CardDelegate delegate) {
        return getCardBackground(delegate).padding;
    }
}
