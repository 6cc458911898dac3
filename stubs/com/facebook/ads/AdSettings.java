// Stand-in for the Audience Network SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.facebook.ads;

import android.util.Log;

/** Ad settings; test devices are only logged. */
public final class AdSettings {
    private AdSettings() {
    }

    /**
     * Only logs; the real SDK registers the hash so that device receives test ads.
     */
    public static void addTestDevice(String deviceHash) {
        Log.d("AdSettings", "test device " + deviceHash + " (stand-in, no ads)");
    }
}
