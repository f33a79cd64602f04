// Library-only parts of DispatchRunnable (app/tasks/DispatchRunnable.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/app/tasks/DispatchRunnable.java.
package app.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.SweepGradient;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Surface;

import androidx.viewpager.widget.ViewPager;

import b0.z_2;

import cc.v_2;

import com.ralsaren.totalcleaner.EventListener;
import com.ralsaren.totalcleaner.MainActivity;
import com.ralsaren.totalcleaner.NotificationHelper;
import com.ralsaren.totalcleaner.NotificationRequest;
import com.ralsaren.totalcleaner.TcApplication;
import com.ralsaren.totalcleaner.boosting.BoostActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaListFragment;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaTypesActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaTypesCleanerListener;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaTypesPageListener;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerAppSelectionActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerBase;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimInfo;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimited;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerTypesActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity;
import com.ralsaren.totalcleaner.view.CircularProgressView;
import com.ralsaren.totalcleaner.view.IconfallView;
import com.appodeal.ads.j_2$a;
import com.appodeal.ads.p_2;
import com.criteo.publisher.advancednative.CriteoNativeAd;
import com.criteo.publisher.advancednative.CriteoNativeLoader;
import com.facebook.AccessToken;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.google.android.material.tabs.TabLayout;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;

import app.battery.BatteryPagerAdapter;

import app.messenger.model.FileEntry;
import app.messenger.model.FileListAdapter;
import app.messenger.model.FileTypeMaps;
import app.messenger.model.ScanCache;
import app.messenger.model.SettingsClient;

import app.junk.JunkItem;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Uses the same kind, first and second dispatch as the class above. run() handles kind 0 and kinds
 * 8 to 16 and sends any other value to the default branch, while kind 6 is handled only by
 * runKind6.
 */
public final class DispatchRunnable implements Runnable {
    public final void run() {
        switch (kind) {
            case 0: {
                String fragmentName = (String) first;
                Violation violation = (Violation) second;
                // The violation is logged at error level with the fragment name and then thrown
                // again, so it escapes run() on whatever thread runs this task.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation);
                throw violation;
            }
            // Kinds 8 to 10 only cast both slots and hand them to a static method; all their work
            // happens there.
            case 8:
                j_2$a.a((com.appodeal.ads.j_2.c_2) first, (p_2) second);
                return;
            case 9:
                com.appodeal.ads.utils.z_2.a((com.appodeal.ads.utils.z_2) first, (Context) second);
                return;
            case 10:
                CriteoNativeLoader.a((CriteoNativeLoader) first, (CriteoNativeAd) second);
                return;
            case 11: {
                String tree = (String) first;
                u6.f_2 indexer = (u6.f_2) second;
                // All the work below is skipped when i7.a_2.b reports true for this class.
                if (!i7.a_2.b(u6.f_2.class)) {
                    try {
                        byte[] bytes = tree.getBytes(zl.a_2.a);
                        String digest = null;
                        hash: {
                            MessageDigest instance;
                            try {
                                // If MD5 is unavailable the labelled block is left early and
                                // digest stays null.
                                instance = MessageDigest.getInstance("MD5");
                            } catch (NoSuchAlgorithmException e) {
                                break hash;
                            }
                            instance.update(bytes);
                            byte[] bs = instance.digest();
                            StringBuilder builder = new StringBuilder();
                            int length = bs.length;
                            int i = 0;
                            // Each byte becomes two hex digits from its high and low four bits, so
                            // a 16-byte MD5 gives 32 characters. Masking with 0xf handles negative
                            // bytes: byte -1 gives -1 >> 4 = -1, and -1 & 0xf = 15, so the pair is
                            // "ff" rather than "ffffffff".
                            while (i < length) {
                                byte value = bs[i];
                                i++;
                                builder.append(Integer.toHexString(value >> 4 & 0xf));
                                builder.append(Integer.toHexString(value >> 0 & 0xf));
                            }
                            digest = builder.toString();
                        }
                        AccessToken token = AccessToken.l.b();
                        // Only send the tree when it differs from the last one sent
                        if (digest == null || !digest.equals(indexer.d)) {
                            indexer.b(u6.f_2.a_2.a(tree, token, q6.j_2.b(), "app_indexing"), digest);
                        }
                    } catch (Throwable e) {
                        // Any failure, including from the network or token calls, goes to this
                        // handler with the class and is not rethrown.
                        i7.a_2.a(e, u6.f_2.class);
                    }
                }
                return;
            }
            case 12: {
                // Kinds 12 and 14 take the exception from the second slot and hand it to the owner
                // of the task in the first slot.
                h8.k_2.a_2 task = (h8.k_2.a_2) first;
                Exception exception = (Exception) second;
                h8.k_2 owner = task.b;
                owner.o(exception);
                return;
            }
            case 13: {
                com.google.android.exoplayer2.drm.b_2.e_2 reference = (com.google.android.exoplayer2.drm.b_2.e_2) first;
                f8.i0_2 format = (f8.i0_2) second;
                com.google.android.exoplayer2.drm.b_2 manager = reference.this$0;
                // The work happens only while p is non-zero and c is false; otherwise the
                // reference is neither updated nor added to n.
                if (manager.p != 0 && !reference.c) {
                    Looper looper = manager.t;
                    // A null looper throws here, before f is called or the reference is added.
                    Objects.requireNonNull(looper);
                    reference.b = manager.f(looper, reference.a, format, false);
                    reference.this$0.n.add(reference);
                }
                return;
            }
            case 14: {
                u9.n_2.a_2 task = (u9.n_2.a_2) first;
                Exception exception = (Exception) second;
                u9.n_2 owner = task.b;
                owner.h(exception);
                return;
            }
            case 15: {
                SphericalGLSurfaceView view = (SphericalGLSurfaceView) first;
                SurfaceTexture newTexture = (SurfaceTexture) second;
                SurfaceTexture oldTexture = view.g;
                Surface oldSurface = view.h;
                // The new texture is wrapped and stored, and every listener gets the new surface
                // before the old texture and surface are released. Listeners therefore never hold
                // only a released surface.
                Surface surface = new Surface(newTexture);
                view.g = newTexture;
                view.h = surface;
                for (SphericalGLSurfaceView.b_2 listener : view.a) {
                    listener.t(surface);
                }
                if (oldTexture != null) {
                    oldTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                }
                return;
            }
            case 16: {
                cc.w_2 provider = (cc.w_2) first;
                od.b_2 value = (od.b_2) second;
                // The check runs before the lock, and the same state is replaced inside it. After
                // a successful run b holds value, so a later run fails here unless value equals
                // v_2.b.
                if (provider.b != v_2.b) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                od.a_2.a_3 handler;
                // The handler is read and cleared, and the value stored, under one lock so they
                // change together.
                synchronized (provider) {
                    handler = provider.a;
                    provider.a = null;
                    provider.b = value;
                }
                // The handler is called after the lock is released, with the same value that was
                // stored.
                handler.j(value);
                return;
            }
            default: {
                jd.j_2.b_2 task = (jd.j_2.b_2) first;
                Objects.requireNonNull(task);
                throw null;
            }
        }
    }
    // kind 6 serves only the left-out ThumbnailsActivity (the older messenger screen, see src/unbuilt/left-out.txt)
    public final void runKind6() {
        switch (kind) {
            case 6: {
                ThumbnailsActivity activity = (ThumbnailsActivity) first;
                FileEntry[] entries = (FileEntry[]) second;
                // The array is copied into a new ArrayList, and that one list becomes both
                // activity.files and the adapter's items. Changes through either are seen by the
                // other.
                ArrayList<FileEntry> list = activity.files = new ArrayList<>(Arrays.asList(entries));
                FileListAdapter adapter = activity.adapter;
                adapter.items = list;
                adapter.notifyDataSetChanged();
                // The refresh indicator is turned off only after the adapter has been told the
                // data changed.
                activity.refreshLayout.setRefreshing(false);
                return;
            }
        }
    }
}
