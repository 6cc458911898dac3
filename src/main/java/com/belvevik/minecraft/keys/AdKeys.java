/*
 * Public static String key constants for advertising values such as type, app id, banner, full and
 * video. None is final, so reassigning one changes it for every reader.
 */
package com.belvevik.minecraft.keys;

public class AdKeys {
    public static String KEY_TYPE = "type";
    public static String KEY_APP_ID = "app_id";
    public static String KEY_BANNER = "banner";
    public static String KEY_FULL = "full";
    public static String KEY_VIDEO = "video";
    public static String KEY_ID_APP_APK = "id_app_apk";
    public static String KEY_LINK_APK = "link_apk";
}
