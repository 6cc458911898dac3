// Stand-in for the Audience Network SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.facebook.ads;

/** A load error; the stand-in only ever reports {@link #NO_FILL}. */
public class AdError {
    /**
     * The real AdError also carries an error code; this one has none.
     */
    public static final AdError NO_FILL = new AdError("No fill: no ads to serve");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
