// Stand-in for the AdMob SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.google.android.gms.ads;

/** An ad request; nothing in it changes the outcome, since no ad is ever served. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /** Ignored. */
        public Builder addTestDevice(String testDevice) {
            // The SDK registers this device to receive test ads; this stub drops the id.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
