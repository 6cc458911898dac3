/*
 * Robolectric tests that drive the app from splash to a detail screen and check AdsManager's ad
 * paths. They cover house ads in block mode, the interval stamp and reward from the fallback
 * interstitial and rewarded video, and the fallback banner. Ad objects are swapped for subclasses
 * that claim to be loaded and capture their listener, so each test fires the SDK callbacks itself.
 */
package com.belvevik.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zombieer.minecraft.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Ads through AdsManager on the detail screen: the house banner and full ad in block mode, and the
 * Audience Network banner when the AdMob one fails.
 */
public class AdsTest extends AppTestBase {

    @Test
    public void blockModeShowsHouseBannerAndFullAdOncePerInterval() throws Exception {
        MainActivity main = startApp();
        AdsManager ads = AdsManager.getInstance(main);
        // put returns the same JSON object, so this saves the loaded config with is_block switched
        // on before the detail screen reads it.
        AdsManager.saveAdsData(ads.getAdsData().put("ads_block",
                ads.getAdsData().getJSONObject("ads_block").put("is_block", true)), main);
        DetailItemActivity detail = openItem(main, "Skins", null);

        // The first activity the detail screen starts must be the full-screen house ad.
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), full.getComponent().getClassName());
        ViewGroup banner = detail.findViewById(R.id.layoutAds);
        waitFor(() -> banner.getChildCount() == 1);
        assertTrue(((ImageView) banner.findViewById(R.id.imgBanner)).getDrawable() instanceof BitmapDrawable);

        AdsActivity house = Robolectric.buildActivity(AdsActivity.class, full).setup().get();
        ImageView image = house.findViewById(R.id.imgBanner);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        image.performClick();
        assertEquals("http://content.example/promo", shadowOf(house).getNextStartedActivity().getData().toString());

        // A second detail screen built from the same intent starts nothing, because the full ad
        // was already shown in this interval.
        Robolectric.buildActivity(DetailItemActivity.class, detail.getIntent()).setup();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void filledFallbackAdsStampTheIntervalAndGrantTheReward() {
        DetailItemActivity detail = openItem("Skins", null);
        AdsManager ads = AdsManager.getInstance(detail);
        // One-element arrays let the anonymous subclasses hand the captured listener back out.
        InterstitialAdListener[] full = new InterstitialAdListener[1];
        ads.fanInterstitial = new InterstitialAd(detail, "full") {
            @Override
            public boolean isAdLoaded() { return true; }

            @Override
            public void setAdListener(InterstitialAdListener listener) { full[0] = listener; }
        };
        ads.showFullAds();
        // Dismissing the fallback interstitial must stamp the ad time, so that the interval counts
        // as not yet reached.
        full[0].onInterstitialDismissed(ads.fanInterstitial);
        assertFalse(ads.isAdsTimeReached());

        RewardedVideoAdListener[] video = new RewardedVideoAdListener[1];
        ads.fanRewardedVideo = new RewardedVideoAd(detail, "video") {
            @Override
            public boolean isAdLoaded() { return true; }

            @Override
            public void setAdListener(RewardedVideoAdListener listener) { video[0] = listener; }
        };
        detail.showRewardedAd();
        // Completing the video must leave the detail's rewarded flag set.
        video[0].onRewardedVideoCompleted();
        assertTrue(detail.rewarded);
    }

    @Test
    public void failedAdMobBannerGivesWayToAudienceNetworkBanner() {
        DetailItemActivity detail = openItem("Skins", null);
        ViewGroup banner = detail.findViewById(R.id.layoutAds);
        // Passes once layoutAds holds a single Audience Network AdView, which means the AdMob
        // banner was replaced.
        waitFor(() -> banner.getChildCount() == 1 && banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}
