// Stand-in for the Audience Network SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.facebook.ads;

/** A banner size; only the height matters to the caller. */
public final class AdSize {
    /**
     * Keeps only a height and exposes no getter; the real AdSize offers width and height.
     */
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
