// Stand-in for the app's helper library (not served by any registry): static helpers over the app's default SharedPreferences.
package core.kit.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private PreferenceStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key, Context context, String def) {
        return prefs(context).getString(key, def);
    }

    public static String getString(String key, Context context) {
        return getString(key, context, "");
    }

    /** Stores String, Integer, Boolean and Long as their own type, anything else as its text; null removes the key. */
    public static void put(String key, Object value, Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(String key, Context context, int def) {
        return prefs(context).getInt(key, def);
    }

    public static boolean getBoolean(String key, Context context, Boolean def) {
        return prefs(context).getBoolean(key, def != null && def);
    }

    public static long getLong(String key, Context context) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean hasKey(String key, Context context) {
        return prefs(context).contains(key);
    }
}
