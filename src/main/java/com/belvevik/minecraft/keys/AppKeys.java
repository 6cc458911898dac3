/*
 * String key constants for app-level values: name, version code, show link, type and status.
 */
package com.belvevik.minecraft.keys;

public class AppKeys {
    public static String KEY_APP_NAME = "app_name";
    public static String KEY_VERSION_CODE = "version_code";
    public static String KEY_LINK_SHOW = "link_show";
    public static String KEY_TYPE = "type";
    public static String KEY_STATUS = "status";
}
