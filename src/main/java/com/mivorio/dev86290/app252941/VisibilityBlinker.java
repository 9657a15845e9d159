package com.mivorio.dev86290.app252941;

import android.view.View;

/**
 * Toggles the current-time view between VISIBLE and INVISIBLE on each run, which gives a
 * blink when run repeatedly.
 */
final class VisibilityBlinker implements Runnable {
    final Podcast4559 podcast;

    VisibilityBlinker(Podcast4559 activity) {
        podcast = activity;
    }

    @Override
    public final void run() {
        if (podcast.currentTimeView != null) {
            int visibility;
            if (podcast.blinkVisible)
                visibility = View.VISIBLE;
            else
                visibility = View.INVISIBLE;
            podcast.currentTimeView.setVisibility(visibility);
            podcast.blinkVisible = !podcast.blinkVisible;
        }
    }
}
