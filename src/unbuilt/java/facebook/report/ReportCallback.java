/*
 * Handles the response to a GraphRequest that sent a batch of reports, passing each report's id to
 * ReportSender.send once the response reports success. classId picks how reports is read. 0 means
 * a List of ReportEntry, handled under CrashGuard, and any other value means an ArrayList of
 * ReportItem. Ids are passed on only when graphResponse.c is null and the success flag read from
 * graphResponse.d passes Checks.equal against TRUE.
 */
package facebook.report;

import checks.Checks;

import com.facebook.GraphRequest;

import crashguard.CrashGuard;

import errorreport.ReportItem;

import instrument.ReportEntry;
import instrument.ReportSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import q6.q_2;

public final class ReportCallback implements GraphRequest.b_2 {
    public final int classId;

    public final Object reports;

    public ReportCallback(Object obj, int i) {
        this.classId = i;
        this.reports = obj;
    }

    @Override
    public final void b(q_2 graphResponse) {
        Boolean bool;
        int i = this.classId;
        Object obj = this.reports;

        // classId tells which kind of reports the list holds
        switch (i) {
            case 0:
                Iterable<ReportEntry> entries = (List) obj;

                // If CrashGuard reports this collector as disabled, the response is ignored and no
                // id is passed on.
                if (CrashGuard.isDisabled(ReportCollector.class)) return;

                try {
                    try {
                        if (graphResponse.c == null) {
                            JSONObject jsonObject = graphResponse.d;

                            if (jsonObject != null) {
                                // getBoolean throws JSONException when success is missing or not
                                // boolean-like, and the catch below then drops the whole batch
                                // silently.
                                bool = Boolean.valueOf(jsonObject.getBoolean("success"));
                            }

                            else bool = null;

                            if (Checks.equal(bool, Boolean.TRUE)) {
                                for (ReportEntry reportEntry : entries) ReportSender.send(reportEntry.id);
                            }
                        }
                    }

                    catch (JSONException unused) {}
                }

                catch (Throwable th) {
                    // Any other throwable is handed to CrashGuard instead of reaching the caller.
                    CrashGuard.handle(th, ReportCollector.class);
                }

                break;
            default:
                // This branch has no CrashGuard check or handler, so throwables other than
                // JSONException reach the caller.
                Iterable<ReportItem> items = (ArrayList) obj;

                try {
                    if (graphResponse.c == null) {
                        JSONObject jsonObject = graphResponse.d;

                        if (jsonObject != null) {
                            bool = Boolean.valueOf(jsonObject.getBoolean("success"));
                        }

                        else bool = null;

                        if (Checks.equal(bool, Boolean.TRUE)) {
                            for (ReportItem reportItem : items) ReportSender.send(reportItem.id);
                        }
                    }
                }

                catch (JSONException unused) {}

                break;
        }
    }
}
