// Stand-in for the AdMob SDK (ad services are not rebuilt): no ads to serve; a load reports failure to its listener.
package com.google.android.gms.ads.reward;

/** A reward earned by watching a video; never produced here. */
public interface RewardItem {
}
