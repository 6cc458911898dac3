/*
 * String key constants for post fields such as id, name, image, description, file, version,
 * download, post_like and views. KEY_POST_ID uses the same "post_id" string as CommentKeys.
 */
package com.belvevik.minecraft.keys;

public class PostKeys {
    public static String KEY_POST_ID = "post_id";
    public static String KEY_NAME = "name";
    public static String KEY_IMAGE = "image";
    public static String KEY_DESCRIPTION = "description";
    public static String KEY_THUMBNAIL = "thumbnail";
    public static String KEY_FILE = "file";
    public static String KEY_VERSION = "version";
    public static String KEY_DOWNLOAD = "download";
    public static String KEY_POST_LIKE = "post_like";
    public static String KEY_VIEWS = "views";
}
