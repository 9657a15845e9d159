/*
 * Stores the analytics opt-in under the key enabled in a private preferences file; commit writes
 * it synchronously before setEnabled returns.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;

/**
 * Keeps whether analytics may be sent in the app's preferences.
 */
final class AnalyticsSettings {
    static final String PREFERENCES = "com.mivorio.dev86290.app252941.analytics";

    private AnalyticsSettings() {
    }

    static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).commit();
    }
}
