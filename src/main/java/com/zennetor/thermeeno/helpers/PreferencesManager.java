/*
 * Wraps one private SharedPreferences file behind a process-wide instance tied to the application
 * context. Each getter supplies its own default for a missing key, and each setter commits in the
 * background with apply.
 */
package com.zennetor.thermeeno.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single access point to the app's SharedPreferences.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "thermeeno";

    /**
     * Only getInstance replaces this instance, and it does so under the class lock.
     */
    private static PreferencesManager instance;

    private final Context context;
    private final SharedPreferences preferences;

    private PreferencesManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The instance is bound to the application context; a new application (as in each test) gets
     * a new one.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The contexts are compared by identity. Any other application object, as in a new test,
        // rebuilds the instance on its own context.
        if (instance == null || instance.context != appContext) {
            instance = new PreferencesManager(appContext);
        }
        return instance;
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after returns the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
