/*
 * Static getters and setters over PreferenceStore for values the app keeps between runs: ad unit
 * ids written by ServerApi.syncAds, the APK id and link, the notification id, the install count
 * and per-item like flags. Each getter and setter pair shares one literal key, so the key string
 * must match in both.
 */
package com.belvevik.minecraft.network;

import android.content.Context;

import core.kit.lib.util.PreferenceStore;

public class AppPrefs {



    /**
     * Most string getters pass their own key name as the fallback, so an unset value comes back
     * as, for example, "ADMOB_APP_ID" rather than null or an empty string.
     */
    public static String getAdmobAppId(Context context) {
        return PreferenceStore.getString("ADMOB_APP_ID", context, "ADMOB_APP_ID");
    }

    public static void setAdmobAppId(Context context, String id) {
        PreferenceStore.put("ADMOB_APP_ID", id, context);
    }

    public static String getAdmobBannerId(Context context) {
        return PreferenceStore.getString("ADMOB_BANNER_ID", context, "ADMOB_BANNER_ID");
    }

    public static void setAdmobBannerId(Context context, String id) {
        PreferenceStore.put("ADMOB_BANNER_ID", id, context);
    }

    public static String getAdmobInterstitialId(Context context) {
        return PreferenceStore.getString("ADMOB_INTERSTITIAL_ID", context, "ADMOB_INTERSTITIAL_ID");
    }

    public static void setAdmobInterstitialId(Context context, String id) {
        PreferenceStore.put("ADMOB_INTERSTITIAL_ID", id, context);
    }

    public static String getAdmobNativeId(Context context) {
        return PreferenceStore.getString("ADMOB_NATIVE_ID", context, "ADMOB_NATIVE_ID");
    }

    public static void setAdmobNativeId(Context context, String id) {
        PreferenceStore.put("ADMOB_NATIVE_ID", id, context);
    }

    /**
     * The *_fan setters are filled by ServerApi.syncAds from any list_ads entry whose type isn't
     * "admob".
     */
    public static void setAppIdFan(Context context, String id) {
        PreferenceStore.put("app_id_fan", id, context);
    }

    public static void setBannerFan(Context context, String id) {
        PreferenceStore.put("banner_fan", id, context);
    }

    public static void setFullFan(Context context, String id) {
        PreferenceStore.put("full_fan", id, context);
    }

    public static void setVideoFan(Context context, String id) {
        PreferenceStore.put("video_fan", id, context);
    }

    public static String getBannerFan(Context context) {
        return PreferenceStore.getString("banner_fan", context, "banner_fan");
    }

    public static String getFullFan(Context context) {
        return PreferenceStore.getString("full_fan", context, "full_fan");
    }

    public static String getVideoFan(Context context) {
        return PreferenceStore.getString("video_fan", context, "video_fan");
    }

    //For Install Count
    public static void setInstall(Context context,int id){
        // setInstall and getInstallCount both use the key "intall"; changing it in only one place
        // loses the stored count, which reads as 0 when unset.
        PreferenceStore.put("intall", id, context);
    }

    public static int getInstallCount(Context context) {
        return PreferenceStore.getInt("intall", context, 0);
    }

    public static void setOneSignalId(Context context,String id) {
        PreferenceStore.put("id_onesignal", id, context);
    }

    public static String getOneSignalId(Context context) {
        // Returns the key name "id_onesignal" when no id was stored, and
        // ServerApi.fetchNotification sends that value as it is.
        return PreferenceStore.getString("id_onesignal", context, "id_onesignal");
    }

    public static String getOneSignalLink(Context context) {
        return PreferenceStore.getString("link_onesignal", context, "link_onesignal");
    }

    public static void setShowLink(Context context,String id) {
        PreferenceStore.put("link_show", id, context);
    }

    public static String getShowLink(Context context) {
        // Unlike the id getters, the link and APK getters fall back to an empty string.
        return PreferenceStore.getString("link_show", context, "");
    }


    public static String getAppApk(Context context) {
        return PreferenceStore.getString("id_app_apk", context, "");
    }
    public static void setAppApk(Context context,String id) {
        PreferenceStore.put("id_app_apk", id, context);
    }

    public static String getApkLink(Context context) {
        return PreferenceStore.getString("link_apk", context, "");
    }
    public static void setApkLink(Context context,String id) {
        PreferenceStore.put("link_apk", id, context);
    }

    // Like state per item
    public static void setLiked(String aid, Context context, boolean bool) {
        // Flags are stored per item under "like" plus the id, e.g. aid "42" gives the key
        // "like42"; the argument order differs from the other setters, with the context second.
        PreferenceStore.put("like" + aid, bool, context);
    }

    public static boolean isLiked(String aid, Context context) {
        // Items never liked read as false.
        return PreferenceStore.getBoolean("like" + aid, context, false);
    }

  //type cat
    public static String getCatType(Context context) {
        return PreferenceStore.getString("TYPE_CAT_ID", context, "TYPE_CAT_ID");
    }
}
