/*
 * Forwards a click on the pause control to the episode screen's pausePlayback.
 */
package com.mivorio.dev86290.app252941;

import android.view.View;

final class PauseClickListener implements android.view.View.OnClickListener {
    /**
     * The screen to pause; the listener keeps it for as long as the view holds the listener.
     */
    final Podcast4559_Episode episode;

    PauseClickListener(Podcast4559_Episode activity) {
        episode = activity;
    }

    /**
     * The unused byte only separates this package-visible constructor from the private one.
     */
    @Override
    public final void onClick(View view) {
        episode.pausePlayback();
    }
}
