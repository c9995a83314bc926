package com.dramerel.tomvpn.util;

import android.preference.PreferenceManager;

import com.dramerel.tomvpn.App;

/**
 * One boolean flag kept in the app's default SharedPreferences.
 */
public class AppFlags {
    private static final String KEY = "app_flag_enabled";

    /**
     * False while the flag was never set.
     */
    public static boolean isEnabled() {
        // This reads through App.getInstance(), so App.onCreate must have run.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean(KEY, false);
    }
}
