// Stand-in for the Firebase Analytics SDK (the one served build needs AndroidX beside this app's
// support library, so it is not used): events are recorded and logged locally; nothing leaves the machine.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records each event name in memory and logs it. */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<String> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * This stub keeps any name and only logs params, whereas the SDK checks event names and drops
     * invalid ones.
     */
    public synchronized void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
        Log.d("FirebaseAnalytics", "event " + name + " " + params);
    }

    /** The event names logged so far, oldest first. */
    public synchronized List<String> loggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
    }
}
