// Stand-in for the Google Analytics SDK (its implementation AAR is not served, so it is not rebuilt): hits are recorded and logged locally; nothing leaves the machine.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records each hit in memory and logs it. */
public class Tracker {
    private final List<Map<String, String>> sent = new ArrayList<>();

    Tracker() {
    }

    public synchronized void send(Map<String, String> hit) {
        sent.add(Collections.unmodifiableMap(new HashMap<>(hit)));
        Log.d("Tracker", "hit " + hit);
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> sent() {
        // The SDK's Tracker has no such accessor; this stub returns a copy of what it recorded.
        return Collections.unmodifiableList(new ArrayList<>(sent));
    }
}
