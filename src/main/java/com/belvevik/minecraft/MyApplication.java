/*
 * Process-wide entry point. On start it records itself for getInstance and initialises the
 * analytics trackers and the image loader. It then sends event and exception hits to the app
 * tracker, and checks and buys subscriptions through PlayBilling using the subscription id from
 * AdsManager's config.
 */
package com.belvevik.minecraft;

import android.app.Activity;
import android.app.Application;

import com.belvevik.minecraft.action.PurchaseCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import billing.PlayBilling;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
    private static MyApplication instance;

    /**
     * Null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AnalyticsTrackers.initialize(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultImageOptions()).build());
    }

    /**
     * Returns a new options object on each call, caching images in memory; the loader also uses
     * these as its defaults.
     */
    public static DisplayImageOptions defaultImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).build();
    }

    public void trackEvent(String category, String action, String label) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        hit.put("&el", label);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(hit);
    }

    public void trackException(Exception e) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "exception");
        // String.valueOf calls the exception's toString, so the class name and message are sent
        // together.
        hit.put("&exd", String.valueOf(e));
        hit.put("&exf", "0");
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(hit);
    }

    /**
     * True only when PlayBilling reports the config's subscription id as subscribed.
     */
    public boolean hasActiveSubscription() {
        return PlayBilling.getInstance(this).isSubscribed(AdsManager.getInstance(this).getSubscriptionId());
    }

    /**
     * Adapts PlayBilling's listener to PurchaseCallback. The product id and the failure reason are
     * dropped, so callers learn only which way the purchase went.
     */
    public void subscribe(Activity activity, final PurchaseCallback callback) {
        PlayBilling.getInstance(this).subscribe(activity, AdsManager.getInstance(activity).getSubscriptionId(), new PlayBilling.Listener() {
            @Override
            public void onSuccess(String productId) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(String reason) {
                callback.onFailure();
            }
        });
    }
}
