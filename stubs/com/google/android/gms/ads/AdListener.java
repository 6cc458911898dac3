// Stand-in for the AdMob SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.google.android.gms.ads;

/** Ad events; callers override what they need and call super. All no-ops here. */
public class AdListener {
    /** Error code for "no ad to serve". */
    public static final int ERROR_CODE_NO_FILL = 3;

    /** The load failed; the stand-in always reports {@link #ERROR_CODE_NO_FILL}. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
