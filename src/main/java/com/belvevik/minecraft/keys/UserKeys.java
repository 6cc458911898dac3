/*
 * String key constants for user fields: uid, country, app and package name, version, link and
 * time. KEY_APP_NAME matches the string used in AppKeys.
 */
package com.belvevik.minecraft.keys;

public class UserKeys {
    public static String KEY_UID = "uid";
    public static String KEY_COUNTRY = "country";
    public static String KEY_APP_NAME = "app_name";
    public static String KEY_PACKAGE_NAME = "package_name";
    public static String KEY_VERSION = "version";
    public static String KEY_LINK = "link";
    public static String KEY_TIME = "time";
}
