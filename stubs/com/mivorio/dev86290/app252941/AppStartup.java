// Stand-in for the ad network's start-up call (code that can't be had); it starts no ads.
package com.mivorio.dev86290.app252941;

import android.app.Activity;

final class AppStartup {
    private AppStartup() {
    }

    static void init(Activity activity) {
    }
}
