// Stand-in for Firebase In-App Messaging (not served here), with only the members the app calls. The real
// library shows the campaigns that its server sends for an event; no campaign server can be had here, so no
// event has a campaign and a trigger shows nothing; it is only logged, as the library logs it.
package com.google.firebase.inappmessaging;

import android.util.Log;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    /** Shows the campaign triggered by the event: none, as no campaign was fetched. */
    public void triggerEvent(String eventName) {
        Log.d("FIAM.Headless", "Programmatically trigger: " + eventName);
    }
}
