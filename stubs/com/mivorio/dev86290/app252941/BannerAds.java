// Stand-in for the app's banner-ad lifecycle glue (ad network code that can't be had). Ads are
// not rebuilt: it adds no banner and its lifecycle calls do nothing.
package com.mivorio.dev86290.app252941;

import android.app.Activity;
import android.view.ViewGroup;

final class BannerAds {
    private BannerAds() {
    }

    static void addBanner(Activity activity, ViewGroup layout) {
    }

    static void onBackPressed(Activity activity) {
    }

    static void onPause() {
    }

    static void onResume(Activity activity) {
    }

    static void onStart() {
    }

    static void onStop() {
    }

    static void stopRefresh() {
    }
}
