// Stand-in for the ad network's provider base class, which can't be had. Ads are not rebuilt:
// a provider shows nothing and hands the view on to the next fallback.
package com.mivorio.dev86290.app252941;

import android.view.View;

abstract class AdProvider {
    ViewListener listener;
    boolean fallbackMode;

    abstract int getAdViewId();

    abstract void showAd(View view);
}
