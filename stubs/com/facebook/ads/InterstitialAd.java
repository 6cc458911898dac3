// Stand-in for the Audience Network SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad that never loads; each load posts a no-fill error to the current listener. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always false; the real one turns true after a successful load.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing to show. */
    public void show() {
    }

    /**
     * Posts NO_FILL instead of fetching an ad.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener current = listener;
                if (current != null) current.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }
}
