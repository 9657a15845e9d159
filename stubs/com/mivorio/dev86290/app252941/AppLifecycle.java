// Stand-in for the app's ad lifecycle glue on the episode screen (ad network code that can't be
// had). Ads are not rebuilt: its lifecycle calls do nothing.
package com.mivorio.dev86290.app252941;

import android.app.Activity;

final class AppLifecycle {
    private AppLifecycle() {
    }

    static void activityCreated(Activity activity) {
    }

    static void activityPaused() {
    }

    static void activityResumed(Activity activity) {
    }

    static void activityStarted() {
    }

    static void activityStopped() {
    }

    static void backPressed(Activity activity) {
    }

    static void beforePause() {
    }
}
