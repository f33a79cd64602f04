// Library-only parts of app/messenger/model/TaskDispatcher.java (Criteo, Facebook SDK, ExoPlayer,
// datatransport and Firebase callbacks: the interfaces, the per-kind instances and every member but
// onItemClick and onBannerLoaded), moved here unchanged (PROJECT.md Conventions 1). Never compiled.

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import com.facebook.GraphRequest;
import com.google.firebase.FirebaseCommonRegistrar;
import f8.n1_2;
import f8.o0_2;
import f8.o1_2;
import f8.x0_2;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared callback implementation; the behaviour of each method is selected by {@link #kind}.
 */
public final class TaskDispatcher implements ProgressListener, AdAdapter.AdPlacement, com.criteo.publisher.s_2.a_2,
        com.facebook.internal.d.a_2, b8.n_2.b_2, f8.g_2.a_2, k8.l_2, v8.r_2.g_2, a9.a_2.a_3, t9.e_2, xd.f_2.a_2 {
    /**
     * One shared instance per kind; kind is the only state, and it selects the branch in every
     * callback below.
     */
    public static final TaskDispatcher KIND_1 = new TaskDispatcher(1);
    public static final TaskDispatcher KIND_2 = new TaskDispatcher(2);
    public static final TaskDispatcher KIND_3 = new TaskDispatcher(3);
    public static final TaskDispatcher KIND_4 = new TaskDispatcher(4);
    public static final TaskDispatcher KIND_5 = new TaskDispatcher(5);
    public static final TaskDispatcher KIND_6 = new TaskDispatcher(6);
    public static final TaskDispatcher KIND_7 = new TaskDispatcher(7);
    public static final TaskDispatcher KIND_8 = new TaskDispatcher(8);
    public static final TaskDispatcher KIND_9 = new TaskDispatcher(9);
    public static final TaskDispatcher KIND_10 = new TaskDispatcher(10);
    public static final TaskDispatcher KIND_11 = new TaskDispatcher(11);
    public static final TaskDispatcher KIND_12 = new TaskDispatcher(12);
    public static final TaskDispatcher KIND_13 = new TaskDispatcher(13);
    public static final TaskDispatcher KIND_14 = new TaskDispatcher(14);
    public static final TaskDispatcher KIND_15 = new TaskDispatcher(15);
    public static final TaskDispatcher KIND_17 = new TaskDispatcher(17);
    public static final TaskDispatcher KIND_18 = new TaskDispatcher(18);
    public static final TaskDispatcher KIND_21 = new TaskDispatcher(21);
    public static final TaskDispatcher KIND_22 = new TaskDispatcher(22);
    public static final TaskDispatcher KIND_23 = new TaskDispatcher(23);
    public static final TaskDispatcher KIND_24 = new TaskDispatcher(24);
    public static final TaskDispatcher KIND_25 = new TaskDispatcher(25);
    public static final TaskDispatcher KIND_26 = new TaskDispatcher(26);
    public static final TaskDispatcher KIND_27 = new TaskDispatcher(27);
    public static final TaskDispatcher KIND_28 = new TaskDispatcher(28);
    public static final TaskDispatcher KIND_29 = new TaskDispatcher(29);


    /**
     * Kinds 2 to 4 each build a new criteo object. Every other kind gets a new single-thread
     * scheduled executor on each call, so callers own the executor they receive.
     */
    @Override
    public Object a() {
        switch (kind) {
            case 2:
                return new com.criteo.publisher.n0.b_2.f_2();

            case 3:
                return new com.criteo.publisher.advancednative.e_2();

            case 4:
                return new com.criteo.publisher.e0.b_2();
        }
        return Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void accept(Object o) {
        ((c9.w_2.c_2) o).b.release();
    }


    /**
     * Kind 9 always throws. Kind 10 turns every remaining cursor row into a list. Every other kind
     * reads column 0 of the next row only.
     */
    @Override
    public Object apply(Object o) {
        int kind = this.kind;
        Long noValue = null;
        switch (kind) {
            case 9: {
                Throwable error = (Throwable) o;
                q7.b_2 encoding = b8.n_2.f;
                // The incoming throwable is kept as the cause, so the original failure stays in
                // the chain.
                throw new c8.a_2("Timed out while trying to open db.", error);
            }

            case 10: {
                Cursor cursor = (Cursor) o;
                q7.b_2 encoding = b8.n_2.f;
                ArrayList list = new ArrayList<>();
                // Reads columns 1 to 3 of each row. Column 3 is Base64 text decoded with flag 0
                // (DEFAULT); a null column stays null and is not decoded.
                while (cursor.moveToNext()) {
                    t7.q_2.a_2 builder = t7.q_2.a();
                    builder.b(cursor.getString(1));
                    builder.c(e8.a_2.b(cursor.getInt(2)));
                    String extras = cursor.getString(3);
                    byte[] extrasBytes = extras == null ? null : Base64.decode(extras, 0);
                    // The cast requires t7.q_2.a() to return a t7.i_2.b_2; the extras bytes are
                    // set on its field directly.
                    t7.i_2.b_2 concreteBuilder = (t7.i_2.b_2) builder;
                    concreteBuilder.b = extrasBytes;
                    list.add(concreteBuilder.a());
                }
                return list;
            }

            default: {
                Cursor cursor = (Cursor) o;
                q7.b_2 encoding = b8.n_2.f;
                // Null when the cursor has no further row; otherwise column 0 as a Long.
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : noValue;
            }
        }
    }

    /**
     * Returns 1 for codec names starting with "OMX.google" and 0 for all others.
     */
    @Override
    public int f(Object o) {
        v8.n_2 codecInfo = (v8.n_2) o;
        Pattern pattern = v8.r_2.a;
        return codecInfo.a.startsWith("OMX.google") ? 1 : 0;
    }

    /**
     * Returns an empty string when the platform reports no installer package.
     */
    @Override
    public String e(Object o) {
        Context context = (Context) o;
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
    }

    /**
     * Every branch ends in d(), so uri and map are never read.
     */
    @Override
    public k8.h_2[] b(Uri uri, Map map) {
        switch (kind) {
            case 18:
                return d();

            case 19:
                return d();

            case 20:
                return d();
        }
        return d();
    }

    /**
     * Returns a one-element array whose element depends on kind; any kind other than 18 to 20 gets
     * t8.a_2.
     */
    public k8.h_2[] d() {

        switch (kind) {
            case 18:
                return new k8.h_2[]{new m8.b_2(0)};

            case 19:
                return new k8.h_2[]{new p8.d(0)};

            case 20:
                return new k8.h_2[]{new r8.e_2(0)};

        }
        return new k8.h_2[]{new t8.a_2()};
    }

    /**
     * Rebuilds an object from a Bundle for kinds 12 to 17, 25 and 27; any other kind falls through
     * to u9.b_2 at the end.
     */
    @Override
    public f8.g_2 g(Bundle bundle) {
        switch (kind) {
            case 12: {
                int firstValue = bundle.getInt(f8.m_2.a(0), 0);
                int secondValue = bundle.getInt(f8.m_2.a(1), 0);
                int thirdValue = bundle.getInt(f8.m_2.a(2), 0);
                return new f8.m_2(firstValue, secondValue, thirdValue);
            }

            case 13: {
                // The argument is true only if the int at key 0 is 0. A missing key reads as -1,
                // which gives false.
                a4.j_2.k(bundle.getInt(f8.k0_2.a(0), -1) == 0);
                // If key 1 is absent or false, the no-arg constructor is used and key 2 is
                // ignored.
                if (bundle.getBoolean(f8.k0_2.a(1), false)) {
                    boolean flag = bundle.getBoolean(f8.k0_2.a(2), false);
                    return new f8.k0_2(flag);

                } else {
                    return new f8.k0_2();
                }
            }

            case 14: {
                // Missing longs default to -9223372036854775807 (Long.MIN_VALUE + 1) and missing
                // floats to -3.4028235E38 (-Float.MAX_VALUE), not to 0.
                long firstLong = bundle.getLong(o0_2.f_2.a(0), -9223372036854775807L);
                long secondLong = bundle.getLong(o0_2.f_2.a(1), -9223372036854775807L);
                long thirdLong = bundle.getLong(o0_2.f_2.a(2), -9223372036854775807L);
                float firstFloat = bundle.getFloat(o0_2.f_2.a(3), -3.4028235E38f);
                float secondFloat = bundle.getFloat(o0_2.f_2.a(4), -3.4028235E38f);
                return new o0_2.f_2(firstLong, secondLong, thirdLong, firstFloat, secondFloat);
            }

            case 15: {
                f8.g_2.a_2<x0_2> creator = x0_2.c;
                // Integer.toString(0, 36) is "0" and Integer.toString(1, 36) is "1". A missing
                // type reads -1, so typeMatches is false.
                int type = bundle.getInt(Integer.toString(0, 36), -1);
                boolean typeMatches = type == 1;
                a4.j_2.k(typeMatches);
                float value = bundle.getFloat(Integer.toString(1, 36), -1.0f);
                // -1.0f is both the missing default and the no-arg signal, so a stored -1.0f also
                // comes back through the no-arg constructor.
                return value == -1.0f ? new x0_2() : new x0_2(value);
            }

            case 16: {
                com.google.common.collect.p_2 firstList = n1_2.a(n1_2.d.u, df.e_2.k(bundle, n1_2.s(0)));
                com.google.common.collect.p_2 secondList = n1_2.a(n1_2.b_2.h, df.e_2.k(bundle, n1_2.s(1)));
                int[] indices = bundle.getIntArray(n1_2.s(2));
                // With no index array, identity indices sized by firstList are built; for example,
                // a count of 3 gives {0, 1, 2}.
                if (indices == null) {
                    int count = ((com.google.common.collect.e0_2) firstList).d;
                    indices = new int[count];
                    for (int index = 0; index < count; index++) {
                        indices[index] = index;
                    }
                }
                return new n1_2.c_2(firstList, secondList, indices);
            }

            case 17: {
                f8.g_2.a_2<o1_2.a_2> creator = o1_2.a_2.e;
                c9.c0_2 group = t9.a_2.c(c9.c0_2.e, bundle.getBundle(o1_2.a_2.a(0)));
                // Throws NullPointerException if the group restored from key 0 is null.
                Objects.requireNonNull(group);
                // The second argument to each of these calls is a zero-filled array of length
                // group.a.
                int[] states = ob.f_2.a(bundle.getIntArray(o1_2.a_2.a(1)), new int[group.a]);
                int type = bundle.getInt(o1_2.a_2.a(2), -1);
                boolean[] selections = ob.f_2.a(bundle.getBooleanArray(o1_2.a_2.a(3)), new boolean[group.a]);
                return new o1_2.a_2(group, states, type, selections);
            }

            case 25: {
                d9.a_2.a_3[] entries;
                ArrayList tracks = bundle.getParcelableArrayList(d9.a_2.b(1));
                // A missing track list gives an empty array, never null.
                if (tracks == null) {
                    entries = new d9.a_2.a_3[0];
                } else {
                    entries = new d9.a_2.a_3[tracks.size()];
                    for (int index = 0; index < tracks.size(); ++index) {
                        f8.g_2.a_2<d9.a_2.a_3> creator = d9.a_2.a_3.h;
                        Bundle item = (Bundle) tracks.get(index);
                        entries[index] = (d9.a_2.a_3) creator.g(item);
                    }
                }
                long firstLong = bundle.getLong(d9.a_2.b(2), 0L);
                // Same sentinel as kind 14. A missing count reads 0.
                long secondLong = bundle.getLong(d9.a_2.b(3), -9223372036854775807L);
                int count = bundle.getInt(d9.a_2.b(4));
                return new d9.a_2(null, entries, firstLong, secondLong, count);
            }

            case 27: {
                q9.i_2 empty = q9.i_2.b;
                f8.g_2.a_2 creator = q9.i_2.b_2.c;
                ArrayList dataList = bundle.getParcelableArrayList(Integer.toString(0, 36));
                com.google.common.collect.a_2 emptyIterator = com.google.common.collect.p_2.b;
                List list = t9.a_2.b(creator, dataList, com.google.common.collect.e0_2.e);
                // Entries are keyed by entry.a; 4 is the initial capacity.
                com.google.common.collect.q_2.a_2 builder = new com.google.common.collect.q_2.a_2<>(4);
                for (int index = 0; index < ((com.google.common.collect.e0_2) list).d; ++index) {
                    q9.i_2.b_2 entry = (q9.i_2.b_2) ((com.google.common.collect.e0_2) list).get(index);
                    builder.c(entry.a, entry);
                }
                com.google.common.collect.q_2 map = builder.a();
                return new q9.i_2(map);
            }
        }

        // Missing ints read -1, and data is null when key 3 is absent.
        int firstValue = bundle.getInt(u9.b_2.c(0), -1);
        int secondValue = bundle.getInt(u9.b_2.c(1), -1);
        int thirdValue = bundle.getInt(u9.b_2.c(2), -1);
        byte[] data = bundle.getByteArray(u9.b_2.c(3));
        return new u9.b_2(firstValue, secondValue, thirdValue, data);
    }

    /**
     * Work is done only when enabled is true; a false call does nothing for any kind. Throwables
     * from kinds 6 and 7 go to i7.a_2.a.
     */
    @Override
    public void h(boolean enabled) {
        switch (kind) {
            case 6: {
                q6.j_2 sdk = q6.j_2.a;
                if (enabled && !i7.a_2.b(com.facebook.appevents.n_2.class)) {
                    try {
                        com.facebook.internal.g_2 registry = com.facebook.internal.g_2.a;
                        com.facebook.appevents.m_2 listener = new com.facebook.appevents.m_2();
                        com.facebook.internal.g_2.e.add(listener);
                        com.facebook.internal.g_2.c();
                    } catch (Throwable th) {
                        i7.a_2.a(th, com.facebook.appevents.n_2.class);
                    }
                }
                return;
            }
            case 7:
                if (enabled) {
                    a7.c_2 manager = a7.c_2.a;
                    if (!i7.a_2.b(a7.c_2.class)) {
                        try {
                            com.facebook.internal.s_2.C(com.facebook.appevents.g_2.f);
                        } catch (Throwable th2) {
                            i7.a_2.a(th2, a7.c_2.class);
                        }
                    }
                }
                return;
        }
        if (enabled) {
            h7.b_2.a_2 companion = h7.b_2.b;
            // Locking on the companion makes the null check and the install of the handler one
            // step, so two callers cannot both install a handler.
            synchronized (companion) {
                q6.j_2 sdk = q6.j_2.a;
                if (q6.j_2.c()) {
                    companion.a();
                }
                // A second enable only logs a warning; the installed handler stays in place.
                if (h7.b_2.d_3 != null) {
                    h7.b_2.a_2 companion2 = h7.b_2.b;
                    Log.w(h7.b_2.c, "Already enabled!");
                } else {
                    // The previous default handler is passed into the new one.
                    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    Thread.setDefaultUncaughtExceptionHandler(h7.b_2.d_3 = new h7.b_2(defaultHandler, null));
                }
            }
            com.facebook.internal.d features = com.facebook.internal.d.a;
            if (com.facebook.internal.d.c(com.facebook.internal.d.b_2.CrashShield)) {
                f7.a_2.a = true;
                if (q6.j_2.c() && !com.facebook.internal.s_2.u()) {
                    File reportDir = f7.f_2.b();
                    File[] fileArr;
                    // A null directory, or a listFiles result of null, becomes an empty array, so
                    // the loop runs zero times.
                    if (reportDir == null) {
                        fileArr = new File[0];
                    } else {
                        fileArr = reportDir.listFiles(f7.d.b);
                        if (fileArr == null) {
                            fileArr = new File[0];
                        }
                    }
                    ArrayList<GraphRequest> requests = new ArrayList<>();
                    int fileCount = fileArr.length;
                    for (int index = 0; index < fileCount; ++index) {
                        f7.b_2 report = f7.b_2.a_2.a(fileArr[index]);
                        // Only reports for which b() returns true are sent.
                        if (report.b()) {
                            JSONObject jSONObject = new JSONObject();
                            // A JSONException drops this report only; the loop continues.
                            try {
                                jSONObject.put("crash_shield", report.toString());
                                GraphRequest.c_2 requestFactory = GraphRequest.j;
                                Object[] formatArgs = new Object[1];
                                q6.j_2 sdk = q6.j_2.a;
                                formatArgs[0] = q6.j_2.b();
                                // The Graph path is the result of q6.j_2.b() followed by
                                // "/instruments".
                                String path = String.format("%s/instruments", Arrays.copyOf(formatArgs, 1));
                                requests.add(requestFactory.i(null, path, jSONObject, new q6.b_2(report, 2)));
                            } catch (JSONException e) {
                            }
                        }
                    }
                    // No batch is sent when nothing was queued.
                    if (!requests.isEmpty()) {
                        q6.p_2 batch = new q6.p_2(requests);
                        GraphRequest.j.d(batch);
                    }
                }
                i7.a_2 crashShield = i7.a_2.a;
                // Set under CrashShield whether or not any report was sent.
                i7.a_2.c = true;
            }
            com.facebook.internal.d features2 = com.facebook.internal.d.a;
            // The result is not used.
            com.facebook.internal.d.c(com.facebook.internal.d.b_2.ThreadCheck);
        }
    }


    /**
     * Always returns false, whatever the arguments.
     */
    @Override
    public boolean c(int first, int second, int third, int fourth, int fifth) {
        a9.a_2.a_3 predicate = a9.a_2.b;
        return false;
    }
