package com.mivorio.dev86290.app252941;

/**
 * Toggles the current-time view between VISIBLE (0) and INVISIBLE (4) on each run, which gives a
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
            int i;
            if (podcast.expandFlag)
                i = 0;
            else
                i = 4;
            podcast.currentTimeView.setVisibility(i);
            podcast.expandFlag = !podcast.expandFlag;
        }
    }
}
