/*
 * When run repeatedly, this makes an episode screen's time label blink, with the state kept in the
 * activity's blinkVisible flag.
 */
package com.mivorio.dev86290.app252941;

import android.view.View;

/**
 * Toggles the current-time view between VISIBLE and INVISIBLE on each run.
 */
final class EpisodeVisibilityBlinker implements Runnable {
    final Podcast4559_Episode episode;

    EpisodeVisibilityBlinker(Podcast4559_Episode activity) {
        episode = activity;
    }

    @Override
    public final void run() {
        if (episode.currentTimeView != null) {
            int visibility;
            // The view takes the flag's current value before the flag is inverted. With a null
            // view the flag is not flipped either.
            if (episode.blinkVisible)
                visibility = View.VISIBLE;
            else
                visibility = View.INVISIBLE;
            episode.currentTimeView.setVisibility(visibility);
            episode.blinkVisible = !episode.blinkVisible;
        }
    }
}
