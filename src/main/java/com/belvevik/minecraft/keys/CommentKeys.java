/*
 * String key constants for comment fields, including the post id and nested childs.
 */
package com.belvevik.minecraft.keys;

public class CommentKeys {
    public static String KEY_COMMENT = "comment";
    public static String KEY_COMMENT_DATE = "comment_date";
    public static String KEY_POST_ID = "post_id";
    public static String KEY_CHILDS = "childs";
}
