// Stand-in for the AdMob SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.google.android.gms.ads;

/** Ad events; callers override what they need and call super. All no-ops here. */
public class AdListener {
    /** Error code for "no ad to serve". */
    public static final int ERROR_CODE_NO_FILL = 3;

    /** The load failed; the stand-in always reports {@link #ERROR_CODE_NO_FILL}. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was closed. */
    public void a() {
    }

    public void b() {
    }

    /** The ad was loaded. */
    public void d() {
    }

    /** The ad was opened. */
    public void e() {
    }

    /** The ad was clicked. */
    public void h() {
    }
}
