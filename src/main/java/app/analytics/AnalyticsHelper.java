/*
 * Routes named analytics events. Each event is written to the app log and, unless
 * TcApplication.testingMode is set, sent to Firebase Analytics once firebaseAnalytics has been
 * assigned. The two logEvent overloads also fire an In-App Messaging trigger with the same name.
 * logEventWithPlace and logEventWithSegment wrap one string parameter in a Bundle and skip the
 * trigger.
 */
package app.analytics;

import android.os.Bundle;
import android.util.Log;

import com.ralsaren.totalcleaner.TcApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import logging.AppLog;

/**
 * The app's analytics: events go to the app log and, outside debug mode, to Firebase Analytics and
 * In-App Messaging's trigger. (Its library-only parts are in src/unbuilt/java/app/analytics/AnalyticsHelper.java.)
 */
public class AnalyticsHelper {

    /**
     * Stays null until assigned from outside this class; while it is null, both Firebase calls are
     * skipped and events reach only the app log.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    public static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    public static boolean enabled;
    public static int logLevel = Log.INFO;


    public AnalyticsHelper() {
    }




    public static void triggerEvent(String event) {
        if (TcApplication.testingMode) {
            return;
        }

        if (firebaseAnalytics != null) {
            FirebaseInAppMessaging.getInstance().triggerEvent(event);
        }
    }


    public static void logEvent(String event) {
        logEventInternal(event, null);

        triggerEvent(event);
    }

    public static void logEvent(String event, Bundle bundle) {
        logEventInternal(event, bundle);
        triggerEvent(event);
    }


    public static void logEventInternal(String event, Bundle bundle) {
        // Bundle contents are added to the log line only in testing mode; otherwise only the event
        // name is logged, even when a bundle is given.
        if (bundle != null && TcApplication.testingMode) {
            AppLog.logger.log(event + " ; " + bundle, new Object[0]);
        } else {
            AppLog.logger.log(event, new Object[0]);
        }

        if (TcApplication.testingMode) {
            return;
        }

        if (firebaseAnalytics != null)
            firebaseAnalytics.logEvent(event, bundle);
    }

    public static void logEventWithPlace(String event, String place) {
        Bundle params = new Bundle();
        params.putString("place", place);
        logEventInternal(event, params);
    }

    public static void logEventWithSegment(String event, String segment) {
        Bundle params = new Bundle();
        params.putString("segment", segment);
        logEventInternal(event, params);
    }

}
