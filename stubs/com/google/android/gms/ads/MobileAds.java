// Stand-in for the AdMob SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** Initialisation entry points; they only log. */
public final class MobileAds {
    private static final String TAG = "MobileAds";

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.d(TAG, "initialize (stand-in, no ads)");
    }

    public static void initialize(Context context, String appId) {
        Log.d(TAG, "initialize " + appId + " (stand-in, no ads)");
    }

    /** Returns a rewarded video ad that never loads. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
