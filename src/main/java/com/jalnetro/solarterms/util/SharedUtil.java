/*
 * Static wrapper over one private preferences file named solarterms; every write uses apply, so it
 * returns at once and the disk write happens in the background.
 */
package com.jalnetro.solarterms.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file; init(Context) is called by AppContext.onCreate.
 */
public class SharedUtil {
    /**
     * Null until init runs; any get or put before that throws NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences("solarterms", Context.MODE_PRIVATE);
    }

    /** Putting null removes the key. */
    public static void putString(String key, String value) {
        if (value == null) {
            // A stored null becomes a removal, so a later getString returns null again.
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    /** null when absent */
    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** false when absent */
    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
