// Stand-in for the Audience Network SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.facebook.ads;

/** Any ad object handed back to listeners. */
public interface Ad {
}
