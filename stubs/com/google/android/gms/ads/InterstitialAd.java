// Stand-in for the AdMob SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad that never loads; each load posts a no-fill failure to the current listener. */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Never. */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show. */
    public void show() {
    }

    /**
     * The SDK throws IllegalStateException when no ad unit id is set; this stub never checks and
     * always reports no fill.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener;
                if (current != null) current.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
            }
        });
    }
}
