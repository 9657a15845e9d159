// Stand-in for the Google Analytics v3 SDK's tracker (obfuscated name "bn"). It sends nothing: it
// keeps its settings and counts the hits it is given.
package com.google.analytics.tracking.android;

public class bn {
    final String trackingId;
    boolean option;
    String appVersion;
    int hits;

    bn(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(boolean option) {
        this.option = option;
    }

    public void b(String appVersion) {
        this.appVersion = appVersion;
    }

    /** A screen view hit. */
    public void c(String screen) {
        hits++;
    }

    /** An event hit. */
    public void a(String category, String action, String label, Long value) {
        hits++;
    }
}
