// Stand-in for the Audience Network SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A banner view that stays empty; each load posts a no-fill error to the current listener. */
public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always posts NO_FILL to the main thread; the real view fetches a banner and may report
     * onAdLoaded.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener;
                if (current != null) current.onError(AdView.this, AdError.NO_FILL);
            }
        });
    }
}
