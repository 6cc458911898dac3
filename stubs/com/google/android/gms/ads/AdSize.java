// Stand-in for the AdMob SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.google.android.gms.ads;

/** A banner size in dp; two sizes are equal when width and height match. */
public final class AdSize {
    /** The 300x250 rectangle the caller lays out with its square layout. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdSize)) return false;
        AdSize other = (AdSize) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }
}
