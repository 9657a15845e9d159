package com.mivorio.dev86290.app252941;

/**
 * Toggles the current-time view between VISIBLE (0) and INVISIBLE (4) on each run.
 */
final class EpisodeVisibilityBlinker implements Runnable {
    final Podcast4559_Episode episode;

    EpisodeVisibilityBlinker(Podcast4559_Episode activity) {
        episode = activity;
    }

    @Override
    public final void run() {
        if (episode.currentTimeView != null) {
            int i;
            if (episode.blinkVisible)
                i = 0;
            else
                i = 4;
            episode.currentTimeView.setVisibility(i);
            episode.blinkVisible = !episode.blinkVisible;
        }
    }
}
