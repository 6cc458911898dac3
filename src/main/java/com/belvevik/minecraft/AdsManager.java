/*
 * Shows ads from two networks, AdMob and Audience Network, according to a JSON config stored under
 * "dataAds" in PreferenceStore. The config is parsed again on every check, and it decides whether
 * ads are on, whether block mode is on and how long the gap between full-screen ads is.
 * fetchConfig runs a RequestTask; on success it initializes AdMob with the configured app id and
 * sets up the AdMob interstitial and rewarded objects, while reloadFullAdMob and
 * reloadRewardedAdMob send the actual requests. When an AdMob ad fails to load, the matching
 * Audience Network ad is loaded, and the show methods fall back to it. In block mode
 * (ads_block.is_block), showFullAds, showBanner and showRewardedVideo show the config's own image
 * and link instead of network ads. Full-screen ads are throttled by a timestamp under
 * timeShowAdsKey that each close or house-ad show refreshes.
 */
package com.belvevik.minecraft;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvevik.minecraft.action.AdLoadListener;
import com.belvevik.minecraft.action.InterstitialCallback;
import com.belvevik.minecraft.action.RewardedAdCallback;
import com.belvevik.minecraft.network.AppPrefs;
import com.belvevik.minecraft.network.RequestTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zombieer.minecraft.R;

import java.util.Calendar;

import core.kit.lib.task.ResponseCallback;
import core.kit.lib.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {
    String tag = AdsManager.class.getSimpleName();
    /**
     * Passed as the placement name to InterstitialCallback and RewardedAdCallback, and put in
     * front of Audience Network error messages.
     */
    public static String fanTaskName = "TASK_FAN_ADS";
    public static String adMobTaskName = "TASK_ADMOB_ADS";
    /**
     * Preference key for the time in epoch milliseconds when a full-screen ad was last closed or a
     * house ad was opened.
     */
    public static String timeShowAdsKey = "timeShowAds";
    /**
     * The same string names both the stored content timestamp and the config field that holds the
     * content interval in minutes.
     */
    public static String timeShowContentKey = "time_show_content";

    /**
     * Null until loadFullAdMob gets past its checks, and replaced by a new object on each later
     * call to it.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private com.google.android.gms.ads.reward.RewardedVideoAd adMobRewardedVideo;
    /**
     * Created by loadFanInterstitial, which runs when an AdMob interstitial fails to load.
     */
    public InterstitialAd fanInterstitial;
    public RewardedVideoAd fanRewardedVideo;
    Context context;

    public AdsManager(Context context) {
        this.context = context;
    }

    /**
     * Stores the whole config as text, and every getter below parses this text again on each call.
     */
    public static void saveAdsData(JSONObject data, Context context) {
        PreferenceStore.putString("dataAds", data.toString(), context);
    }

    private static AdsManager instance;

    /**
     * Created lazily without locking, and the Context from the first call is kept; Context
     * arguments passed on later calls are ignored.
     */
    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    public static long getLastContentShowTime(Context context) {
        return PreferenceStore.getLong(timeShowContentKey, context);
    }

    public static long getLastAdsShowTime(Context context) {
        return PreferenceStore.getLong(timeShowAdsKey, context);
    }

    /**
     * Restarts the interval that isAdsTimeReached measures.
     */
    public void saveAdsShowTime() {
        PreferenceStore.putLong(timeShowAdsKey, Calendar.getInstance().getTimeInMillis(), context);
    }

    /**
     * The checks run in a fixed order: subscription, interval, block mode, then AdMob. For
     * example, with time_show at 3 the gap is 180000 ms, so a call 100000 ms after the last stamp
     * returns without showing anything.
     */
    public void showFullAds() {
        if (MyApplication.getInstance().hasActiveSubscription()) return;
        if (!isAdsTimeReached()) {
            return;
        }

        if (isBlocked()) {
            // The house ad needs both image_full and link. The time is stamped before AdsActivity
            // opens, because no close callback reaches this class for it.
            if (!getFullImageId().isEmpty() && !getLink().isEmpty()) {
                saveAdsShowTime();
                context.startActivity(new Intent(context, AdsActivity.class));
            }
            return;
        }

        // With no interstitial yet, this call only creates and configures one, so nothing is shown
        // and the timestamp stays unchanged.
        if (adMobInterstitial == null) {
            loadFullAdMob();
            return;
        }

        if (adMobInterstitial.isLoaded()) {
            FirebaseAnalytics.getInstance(context).logEvent("show_Full_Admob", new Bundle());
            adMobInterstitial.show();
        } else {
            // This starts another AdMob load and shows an Audience Network interstitial only if
            // one is already loaded; its dismissal stamps the interval, its error is ignored.
            loadFullAdMob();
            showFanInterstitial(new InterstitialCallback() {
                @Override
                public void onError(String errorMessage) {

                }

                @Override
                public void onDismissed(String placementId) {
                    saveAdsShowTime();
                }
            });
        }

        // This listener replaces the one set by loadFullAdMob, so after this point only closing is
        // handled: it asks for a new ad and restarts the interval.
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                reloadFullAdMob();
                saveAdsShowTime();
            }
        });
    }

    /**
     * Initializes both SDKs without an app id; fetchConfig later initializes AdMob again with the
     * configured id.
     */
    public void initAds(Context context) {
        MobileAds.initialize(context);
        AudienceNetworkAds.isInAdsProcess(context);
        AudienceNetworkAds.initialize(context);
    }

    /**
     * Checks only is_ads, not subscription or block mode. The view is added to the container
     * before loading, so it stays there even if loading fails.
     */
    public void showFanBanner(final Context context, AdSize size, ViewGroup view) {
        if (!isAdsEnabled()) return;
        AdView adView = new AdView(context, AppPrefs.getBannerFan(context), size);
        view.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FirebaseAnalytics.getInstance(context).logEvent("show_Banner_Fan", new Bundle());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * The test device is registered with Audience Network after both SDKs are initialized.
     */
    public void initAdsWithTestDevice(Context context, String testDevice) {
        initAds(context);
        AdSettings.addTestDevice(testDevice);
    }

    /**
     * listener.onResult tells the caller whether a banner was placed. When ads are disabled or a
     * subscription is active, it returns without calling the listener at all.
     */
    public void showBanner(final ViewGroup layoutBanner, com.google.android.gms.ads.AdSize size, final AdLoadListener listener) {


        if (!isAdsEnabled()) return;
        if (MyApplication.getInstance().hasActiveSubscription()) return;
        if (isBlocked()) {
            if (!getBannerImageId().isEmpty() && !getLink().isEmpty()) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.ads_full, null);
                // MEDIUM_RECTANGLE uses the ads_vuong layout; every other size keeps ads_full.
                if (size.equals(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE)) {
                    inflate = LayoutInflater.from(context).inflate(R.layout.ads_vuong, null);
                }

                // An effectively final copy, so the anonymous listener can add it once the image
                // arrives.
                View finalInflate = inflate;
                ImageView imgBanner = inflate.findViewById(R.id.imgBanner);
                // The view goes into the container only after the image loads, so a failed image
                // leaves the container untouched. A cancelled load reports nothing to the
                // listener.
                ImageLoader.getInstance().displayImage(getBannerImageId(), imgBanner, MyApplication.defaultImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        listener.onResult(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        layoutBanner.addView(finalInflate);
                        listener.onResult(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                imgBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The config is read again when the image is clicked. A non-empty link
                        // wins; the store page for the configured package is reached only if the
                        // link has become empty since the banner was built. If no activity handles
                        // the market scheme, the store's web page is opened instead.
                        String pName = getPackageName();
                        String link = getLink();
                        if (!link.isEmpty()) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                            return;
                        }

                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pName)));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pName)));
                        }
                    }
                });
            } else listener.onResult(false);

            return;
        }


        // With no AdMob banner id configured, the caller gets false and nothing is added.
        final String idBanner = AppPrefs.getAdmobBannerId(context);
        if (idBanner.isEmpty()) {
            listener.onResult(false);
            return;
        }
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(size);
        adView.setAdUnitId(idBanner);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            // The caller has already been told false, so the result of the Audience Network
            // fallback is not reported. The fallback always uses the 250-high rectangle, whatever
            // size was asked for.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                listener.onResult(false);
                trackEvent("AdsBanner", "FailedToLoad");
                layoutBanner.removeAllViews();
                showFanBanner(context, AdSize.RECTANGLE_HEIGHT_250, layoutBanner);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                listener.onResult(true);
                FirebaseAnalytics.getInstance(context).logEvent("show_Banner_Admob", new Bundle());
                trackEvent("AdsBanner", "Loaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                trackEvent("AdsBanner", "AdOpened");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                trackEvent("AdsBanner", "Clicked");
            }
        });
        // The AdMob view is added right after the request is sent, before any load result.
        adView.loadAd(buildAdRequest());
        layoutBanner.addView(adView);
    }

    /**
     * Holds the listener from the latest showRewardedVideo call; the AdMob listener installed by
     * loadRewardedAdMob forwards its events here, so each new call redirects them.
     */
    private com.google.android.gms.ads.reward.RewardedVideoAdListener rewardedCallback;

    /**
     * This does not check the subscription or the interval. In block mode the caller gets
     * onRewardedVideoCompleted and onRewardedVideoAdClosed at once, without onRewarded and without any video.
     */
    public void showRewardedVideo(com.google.android.gms.ads.reward.RewardedVideoAdListener listener) {
        rewardedCallback = listener;

        if (isBlocked()) {
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoAdClosed();
            if (!getFullImageId().isEmpty() && !getLink().isEmpty()) {
                context.startActivity(new Intent(context, AdsActivity.class));
            }
            return;
        }

        // Nothing is shown and the caller gets no callback on this path; the call only prepares
        // the rewarded object.
        if (adMobRewardedVideo == null) {
            loadRewardedAdMob();
            return;
        }

        if (adMobRewardedVideo.isLoaded()) {
            adMobRewardedVideo.show();
            FirebaseAnalytics.getInstance(context).logEvent("show_Video_Admob", new Bundle());
            listener.onRewardedVideoAdClosed();
        } else {
            // Load failure is reported to the caller with code 1 before the Audience Network
            // fallback is tried. A fallback video watched to the end grants the caller its reward.
            rewardedCallback.onRewardedVideoAdFailedToLoad(1);
            loadRewardedAdMob();
            showFanRewardedVideo(new RewardedAdCallback() {
                @Override
                public void onError(String errorMessage) {

                }

                @Override
                public void onClosed(String placementId) {

                }

                @Override
                public void onCompleted(String placementId) {
                    // The fallback reports its reward with a null RewardItem, so the listener must
                    // accept null.
                    listener.onRewarded(null);
                }
            });
        }
    }

    /**
     * If no Audience Network interstitial is loaded, nothing happens and the callback is never
     * called.
     */
    public void showFanInterstitial(final InterstitialCallback callback) {
        if (fanInterstitial != null && fanInterstitial.isAdLoaded()) {
            fanInterstitial.show();
            FirebaseAnalytics.getInstance(context).logEvent("show_Fan_Admob", new Bundle());

            // This replaces the logging listener from loadFanInterstitial. Dismissal loads the
            // same object again for the next fallback.
            fanInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    callback.onError(fanTaskName + " " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    callback.onDismissed(fanTaskName);
                    reloadFanInterstitial();
                }
            });
        }
    }

    public void showFanRewardedVideo(final RewardedAdCallback callback) {
        if (fanRewardedVideo != null && fanRewardedVideo.isAdLoaded()) {
            fanRewardedVideo.show();
            FirebaseAnalytics.getInstance(context).logEvent("show_Videos_Fan", new Bundle());
        }
        // The listener is installed whenever the object exists, even if no video was shown, so a
        // later show reports to this callback.
        if (fanRewardedVideo == null) return;

        fanRewardedVideo.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                callback.onError(error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                callback.onCompleted(fanTaskName);
            }

            @Override
            public void onRewardedVideoClosed() {
                callback.onClosed(fanTaskName);
                // Closing replaces the object with a new one whose listener only logs loads.
                loadFanRewardedVideo(context);
            }
        });

    }

    public void trackEvent(String cat, String action) {
        // Events are not sent when the config's debug flag is set.
        if (isDebug()) return;
        MyApplication.getInstance().trackEvent("Ads", cat, action);
    }

    /**
     * Returns true when no show was ever stamped. Otherwise the check is strict: with time_show at
     * 2 (120000 ms), a gap of 90000 ms gives false, 130000 ms gives true, and exactly 120000 ms
     * gives false.
     */
    public boolean isAdsTimeReached() {
        boolean hasKey = PreferenceStore.hasKey(timeShowAdsKey, context);
        if (!hasKey) return true;

        long timeNow = Calendar.getInstance().getTimeInMillis();
        long lastTime = AdsManager.getLastAdsShowTime(context);
        long diff = timeNow - lastTime;
        return diff > getAdsIntervalMillis();
    }

    /**
     * Creates the ad and a listener that only logs, then requests it through
     * reloadFanInterstitial, which checks is_ads again.
     */
    public void loadFanInterstitial(final Context context) {
        if (!isAdsEnabled()) return;
        final String placementId = AppPrefs.getFullFan(context);
        fanInterstitial = new InterstitialAd(context, placementId);
        fanInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }


            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                FirebaseAnalytics.getInstance(context).logEvent("load_Full_Fan", new Bundle());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        reloadFanInterstitial();
    }

    /**
     * Unlike isAdsTimeReached, a missing key is not checked here; the result then depends on what
     * PreferenceStore.getLong returns for it.
     */
    public boolean isContentTimeReached() {
        long timeNow = Calendar.getInstance().getTimeInMillis();
        long diff = timeNow - AdsManager.getLastContentShowTime(context);
        return diff > getContentIntervalMillis();
    }

    /**
     * Every AdMob banner, interstitial and rewarded request is built here.
     */
    public AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("DFC17249978EC5C93A81F721EEF34750");
        return builder.build();
    }

    /**
     * Each call makes a new object and drops any earlier one, even a loaded one; loading starts
     * before the listener is set.
     */
    public void loadFanRewardedVideo(Context context) {
        if (!isAdsEnabled()) return;
        String placementId = AppPrefs.getVideoFan(context);
        fanRewardedVideo = new RewardedVideoAd(context, placementId);
        if (fanRewardedVideo != null && !fanRewardedVideo.isAdLoaded()) {
            fanRewardedVideo.loadAd();
        }

        fanRewardedVideo.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                FirebaseAnalytics.getInstance(context).logEvent("load_Videos_Fan", new Bundle());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onRewardedVideoClosed() {

            }
        });
    }

    /**
     * If the stored text does not parse as JSON, an empty object comes back, so every flag reads
     * false and both intervals default to 1 minute.
     */
    public JSONObject getAdsData() {
        JSONObject result = new JSONObject();
        try {
            result = new JSONObject(PreferenceStore.getString("dataAds", context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * If the ads_block object is missing, getJSONObject throws and the getter returns an empty
     * string; the same holds for the other getters that read ads_block.
     */
    public String getBannerImageId() {
        String res = "";
        try {
            JSONObject jsonObject = getAdsData().getJSONObject("ads_block");
            res = jsonObject.optString("image_banner", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    public String getFullImageId() {
        String res = "";
        try {
            JSONObject jsonObject = getAdsData().getJSONObject("ads_block");
            res = jsonObject.optString("image_full", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    public String getLink() {
        String res = "";
        try {
            JSONObject jsonObject = getAdsData().getJSONObject("ads_block");
            res = jsonObject.optString("link", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    public String getPackageName() {
        String res = "";
        try {
            JSONObject jsonObject = getAdsData().getJSONObject("ads_block");
            res = jsonObject.optString("package", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Picks the id of the first list_sub entry whose disable is explicitly false, because a
     * missing disable counts as disabled. For example, [{"id":"a"},{"id":"b","disable":false}]
     * gives "b". If list_sub is absent or does not parse, the default is kept; if the chosen entry
     * has no id, the result is empty.
     */
    public String getSubscriptionId() {
        String res = "month_5dola";
        try {
            JSONArray jsonArray = new JSONArray(getAdsData().optString("list_sub", ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subJson = jsonArray.getJSONObject(i);
                boolean disable = subJson.optBoolean("disable", true);
                if (!disable) {
                    res = subJson.optString("id", "");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Turns minutes into milliseconds in int arithmetic: 5 gives 300000 and the default gives
     * 60000. Values above 35791 minutes overflow int.
     */
    public int getAdsIntervalMillis() {
        return getAdsData().optInt("time_show", 1) * 1000 * 60;
    }

    public int getContentIntervalMillis() {
        return getAdsData().optInt(timeShowContentKey, 1) * 1000 * 60;
    }

    public void fetchConfig() {
        // Subscribers skip the request entirely, so nothing is set up for them.
        if (MyApplication.getInstance().hasActiveSubscription()) return;
        // Task type 2 is handed to RequestTask, and errors are only passed to the superclass.
        new RequestTask(new ResponseCallback() {
            @Override
            public void onSuccess(int taskType, Object result, String message) {
                super.onSuccess(taskType, result, message);
                String appId = AppPrefs.getAdmobAppId(context);
                // AdMob is initialized again with the app id only when one is configured.
                if (!appId.isEmpty()) {
                    MobileAds.initialize(context, appId);
                }

                if (!isAdsEnabled()) return;
                loadFullAdMob();
                loadRewardedAdMob();
            }

            @Override
            public void onError(int taskType, String message) {
                super.onError(taskType, message);
            }
        }, 2, context).start();
    }

    /**
     * Each flag below reads a top-level boolean, and a missing key counts as false.
     */
    public boolean isApk() {
        return getAdsData().optBoolean("is_apk", false);
    }

    public boolean isAdsEnabled() {
        return getAdsData().optBoolean("is_ads", false);
    }

    /**
     * Block mode needs the nested ads_block.is_block; if the object is missing, the result is
     * false.
     */
    public boolean isBlocked() {
        boolean res = false;
        try {
            JSONObject jsonObject = getAdsData().getJSONObject("ads_block");
            res = jsonObject.optBoolean("is_block", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    public boolean isDebug() {
        return getAdsData().optBoolean("debug", false);
    }

    public boolean isIap() {
        return getAdsData().optBoolean("iap", false);
    }

    public boolean isInHide() {
        return getAdsData().optBoolean("is_in_hide", false);
    }

    public boolean isOutHide() {
        return getAdsData().optBoolean("is_out_hide", false);
    }

    public boolean isTimeContent() {
        return getAdsData().optBoolean("is_time_content", false);
    }

    /**
     * Builds a new interstitial each time, replacing the field, but sends no request;
     * reloadFullAdMob does that. A load failure brings in the Audience Network interstitial as a
     * fallback.
     */
    public void loadFullAdMob() {
        if (!isAdsEnabled()) return;
        if (MyApplication.getInstance().hasActiveSubscription()) return;
        if (isBlocked()) return;
        final String adId = AppPrefs.getAdmobInterstitialId(context);
        if (adId.isEmpty()) return;
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(adId);
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                trackEvent("AdsFull", "FailedToLoad");
                loadFanInterstitial(context);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                saveAdsShowTime();
                reloadFullAdMob();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                FirebaseAnalytics.getInstance(context).logEvent("load_Full_Admob", new Bundle());
                trackEvent("AdsFull", "Loaded");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                trackEvent("AdsFull", "Clicked");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                trackEvent("AdsFull", "Opened");
            }
        });
    }

    /**
     * The listener forwards events to rewardedCallback and checks for null, because it can fire
     * before any showRewardedVideo call. No request is sent here.
     */
    public void loadRewardedAdMob() {
        if (!isAdsEnabled()) return;
        if (MyApplication.getInstance().hasActiveSubscription()) return;
        if (isBlocked()) return;
        adMobRewardedVideo = MobileAds.getRewardedVideoAdInstance(context);
        adMobRewardedVideo.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (rewardedCallback != null) {
                    rewardedCallback.onRewarded(rewardItem);
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                trackEvent("AdsRewarded", "VideoAdFailedToLoad");
                // Loads the Audience Network rewarded video that showRewardedVideo falls back to.
                loadFanRewardedVideo(context);
            }

            @Override
            public void onRewardedVideoStarted() {
                if (rewardedCallback != null) {
                    rewardedCallback.onRewardedVideoStarted();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (rewardedCallback != null) {
                    rewardedCallback.onRewardedVideoAdClosed();
                }
                // Closing the video restarts the same interval that full-screen ads use.
                saveAdsShowTime();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdOpened() {
                trackEvent("AdsRewarded", "VideoAdOpened");
            }

            @Override
            public void onRewardedVideoCompleted() {
                if (rewardedCallback != null) {
                    rewardedCallback.onRewardedVideoCompleted();
                }
                trackEvent("AdsRewarded", "VideoCompleted");
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                FirebaseAnalytics.getInstance(context).logEvent("load_Video_Admob", new Bundle());
                trackEvent("AdsRewarded", "Loaded");
            }
        });
    }

    /**
     * Creates the interstitial if it is missing, and skips the request when an ad is already
     * loaded so the ready ad is not replaced.
     */
    public void reloadFullAdMob() {
        if (!isAdsEnabled()) return;
        if (MyApplication.getInstance().hasActiveSubscription()) return;
        if (isBlocked()) return;
        if (adMobInterstitial == null) {
            loadFullAdMob();
            return;
        }
        if (adMobInterstitial.isLoaded()) return;
        adMobInterstitial.loadAd(buildAdRequest());
    }

    public void reloadFanInterstitial() {
        if (!isAdsEnabled()) return;
        // Does nothing until loadFanInterstitial has created the object, or when it already holds
        // an ad.
        if (fanInterstitial != null && !fanInterstitial.isAdLoaded()) {
            fanInterstitial.loadAd();
        }
    }

    public void reloadRewardedAdMob() {
        if (!isAdsEnabled()) return;
        if (isBlocked()) return;
        if (MyApplication.getInstance().hasActiveSubscription()) return;
        if (adMobRewardedVideo == null) {
            loadRewardedAdMob();
            return;
        }
        // An empty configured id skips the request, as does a video that is already loaded.
        final String adId = AppPrefs.getAdmobNativeId(context);
        if (adId.isEmpty()) return;
        if (adMobRewardedVideo.isLoaded()) return;
        adMobRewardedVideo.loadAd(adId, buildAdRequest());
    }

    /**
     * Sets the timestamp that isContentTimeReached measures.
     */
    public void saveContentShowTime() {
        PreferenceStore.putLong(timeShowContentKey, Calendar.getInstance().getTimeInMillis(), context);
    }

}
