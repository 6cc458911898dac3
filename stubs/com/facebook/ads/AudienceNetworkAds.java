// Stand-in for the Audience Network SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/** Initialisation entry points; they only log. */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /** No separate ads process exists. */
    public static boolean isInAdsProcess(Context context) {
        // Always false; the real check tells whether the current process is the SDK's ads process.
        return false;
    }

    public static void initialize(Context context) {
        Log.d("AudienceNetworkAds", "initialize (stand-in, no ads)");
    }
}
