/*
 * Lazily creates Google Analytics trackers, one per Target, configured from the app_tracker XML
 * resource, and caches them in a map. The first getTracker call for a target builds the tracker
 * and later calls return the same instance.
 */
package com.belvevik.minecraft;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zombieer.minecraft.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder. initialize must run exactly once before getInstance, and either call
 * throws IllegalStateException otherwise. The application context is kept so no Activity is
 * retained.
 */
public final class AnalyticsTrackers {

    private final Context context;
    private static AnalyticsTrackers instance;

    private final Map<Target, Tracker> trackers = new HashMap<>();

    public enum Target {
        APP,
    }

    private AnalyticsTrackers(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized static void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public synchronized static AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker per target. A target
     * without a case in the switch throws IllegalArgumentException, and APP is the only one
     * defined.
     */
    public synchronized Tracker getTracker(Target target) {
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
                    trackers.put(target, tracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }

        return trackers.get(target);
    }
}
