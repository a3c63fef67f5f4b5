/*
 * Static helpers over the default SharedPreferences. Reads return defaultValue when the key is
 * absent. Writes use apply, so they return at once and are saved asynchronously.
 */
package com.Privirex.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's string settings in its default SharedPreferences.
 */
public class PrefsHelper {

    public static String getPreference(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
