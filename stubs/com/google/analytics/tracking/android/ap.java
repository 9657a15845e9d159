// Stand-in for the Google Analytics v3 SDK's analytics entry class (obfuscated name "ap"), which
// can't be had. It sends nothing: it hands out trackers and keeps the opt-out flag it is given.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ap {
    private static ap instance;
    private boolean optOut;

    public static synchronized ap a(Context context) {
        if (instance == null) instance = new ap();
        return instance;
    }

    /** Returns a tracker for the property id. */
    public bn a(String trackingId) {
        return new bn(trackingId);
    }

    /** Reports the current opt-out flag to the callback. */
    public void a(as callback) {
        callback.a(optOut);
    }

    /** Sets the opt-out flag. */
    public void b(boolean optOut) {
        this.optOut = optOut;
    }
}
