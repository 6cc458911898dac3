/*
 * Lazily created single holder of the Firebase Analytics instance, which logs events by name with
 * no parameters.
 */
package com.belvevik.minecraft.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    private static AnalyticsLogger instance;
    private final FirebaseAnalytics firebaseAnalytics;

    private AnalyticsLogger(Context context) {
        // Uses the application context, so the first caller's activity is not kept alive.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public static AnalyticsLogger getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsLogger(context);
        }
        return instance;
    }

    public void logEvent(String name) {
        firebaseAnalytics.logEvent(name, new Bundle());
    }
}
