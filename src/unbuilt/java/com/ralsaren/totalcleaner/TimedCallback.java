// Library-only parts of TimedCallback (com/ralsaren/totalcleaner/TimedCallback.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/com/ralsaren/totalcleaner/TimedCallback.java.
package com.ralsaren.totalcleaner;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.analytics.AnalyticsHelper;
import encoding.EventLogTag;
import errors.ThrottledException;
import eventstore.ContextEventRepository;
import eventstore.TransportCountReader;
import fetch.FetchContinuation;
import installations.InstallationToken;
import review.CompletionListener;
import review.ReviewTask;

/**
 * Both callbacks reuse the two fields with different meanings. In apply, target is a
 * ContextEventRepository and startTimeMillis is a cutoff timestamp in ms; in then, target is a
 * fetch handler and startTimeMillis is an interval in seconds.
 */
public final class TimedCallback implements ContextEventRepository.EventListener, Continuation {

    @Override
    public Object apply(Object obj) {
        ContextEventRepository contextEventRepository = (ContextEventRepository) this.target;
        long cutoffMillis = this.startTimeMillis;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        EventLogTag eventLogTag = ContextEventRepository.defaultTag;
        Objects.requireNonNull(contextEventRepository);
        // Events older than the cutoff are counted per transport before they are deleted, and the
        // counts go to TransportCountReader kind 0. The result is the number of deleted rows: with
        // a cutoff of 1000 and events at 500 and 1500, one row is counted and deleted and 1 is
        // returned.
        Cursor countCursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", new String[]{String.valueOf(cutoffMillis)});
        ContextEventRepository.readCursor(countCursor, new TransportCountReader(contextEventRepository, 0));
        return database.delete("events", "timestamp_ms < ?", new String[]{String.valueOf(cutoffMillis)});
    }

    @Override
    public Object then(Task task) {
        com.google.firebase.remoteconfig.internal.a_2 fetchHandler = (com.google.firebase.remoteconfig.internal.a_2) this.target;
        long intervalSeconds = this.startTimeMillis;
        int[] backoffSteps = com.google.firebase.remoteconfig.internal.a_2.k;
        Objects.requireNonNull(fetchHandler);
        long currentTimeMillis = fetchHandler.d.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        Date throttledUntil = null;
        // After a successful task, a stored last fetch time that differs from b_2.d and lies less
        // than the interval ago ends the call early with an already completed result built with 2.
        // With a 3600 s interval, a fetch 600 s ago still counts.
        if (task.isSuccessful()) {
            com.google.firebase.remoteconfig.internal.b_2 metadata = fetchHandler.h;
            Objects.requireNonNull(metadata);
            Date lastFetch = new Date(metadata.a.getLong("last_fetch_time_in_millis", -1L));
            if (!lastFetch.equals(com.google.firebase.remoteconfig.internal.b_2.d) && lastFetch.getTime() + TimeUnit.SECONDS.toMillis(intervalSeconds) > date.getTime()) {
                return Tasks.forResult(new com.google.firebase.remoteconfig.internal.a_2.a_3(date, 2, null, null));
            }
        }
        Date backoffEnd = fetchHandler.h.a().b;
        // A date at fetchHandler.h.a().b that lies after now makes the fetch fail with
        // ThrottledException, carrying that time and the remaining wait;
        // DateUtils.formatElapsedTime renders a 90 s wait as 01:30.
        if (backoffEnd.getTime() > date.getTime()) {
            throttledUntil = backoffEnd;
        }
        Task fetchTask;
        if (throttledUntil != null) {
            long remainingMillis = throttledUntil.getTime() - date.getTime();
            fetchTask = Tasks.forException(new ThrottledException(String.format("Fetch is throttled. Please wait before calling fetch again: %s", DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(remainingMillis))), throttledUntil.getTime()));
        } else {
            Task<String> idTask = fetchHandler.a.getId();
            Task<InstallationToken> tokenTask = fetchHandler.a.a(false);
            // Otherwise the fetch continues on executor fetchHandler.c only after both the id task
            // and the token task finish. whenAllComplete also completes when either task fails, so
            // FetchContinuation sees both outcomes.
            fetchTask = Tasks.whenAllComplete(idTask, tokenTask).continueWithTask(fetchHandler.c, new FetchContinuation(fetchHandler, idTask, tokenTask, date));
        }
        // Both the throttled failure and the real fetch pass through ResultAdapter kind 14 with
        // the same date.
        return fetchTask.continueWithTask(fetchHandler.c, new ResultAdapter(fetchHandler, date, 14));
    }
}
