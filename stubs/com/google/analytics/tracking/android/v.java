// Stand-in for the Google Analytics v3 SDK's service manager (obfuscated name "v"): it keeps the
// dispatch period and dispatches nothing.
package com.google.analytics.tracking.android;

public class v {
    private static final v instance = new v();
    int dispatchPeriod;

    public static v a() {
        return instance;
    }

    public void a(int dispatchPeriodSeconds) {
        dispatchPeriod = dispatchPeriodSeconds;
    }
}
