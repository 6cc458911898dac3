/*
 * String key constants for category fields: id, name, image, thumbnail, count, menus and a disable
 * flag, all mutable statics.
 */
package com.belvevik.minecraft.keys;

public class CategoryKeys {
    public static String KEY_ID = "id";
    public static String KEY_NAME = "name";
    public static String KEY_IMAGE = "image";
    public static String KEY_THUMBNAIL = "thumbnail";
    public static String KEY_COUNT = "count";
    public static String KEY_MENUS = "menus";
    public static String KEY_DISABLE = "disable";
}
