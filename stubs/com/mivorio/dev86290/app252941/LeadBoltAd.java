// Stand-in for the LeadBolt ad network provider: it shows no ad. In fallback mode it passes the
// view straight on to its listener's next fallback.
package com.mivorio.dev86290.app252941;

import android.view.View;

final class LeadBoltAd extends AdProvider {
    @Override
    int getAdViewId() {
        return View.NO_ID;
    }

    @Override
    void showAd(View view) {
        if (fallbackMode && listener != null) listener.showNextFallback(view);
    }
}
