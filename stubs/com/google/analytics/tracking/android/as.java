// Stand-in for the Google Analytics v3 SDK's opt-out callback interface (obfuscated name "as").
package com.google.analytics.tracking.android;

public interface as {
    void a(boolean optOut);
}
