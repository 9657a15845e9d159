package com.mivorio.dev86290.app252941;

import android.view.View;

final class PlayClickListener implements android.view.View.OnClickListener {
    final Podcast4559_Episode episode;

    PlayClickListener(Podcast4559_Episode activity) {
        episode = activity;
    }

    @Override
    public final void onClick(View view) {
        // Starts playback in the episode's playback mode, then logs the play event.
        episode.startPlayback(episode.playbackMode);
        AdAnalyticsTracker.getInstance().trackEvent("Podcast Episode", "Play", "Podcast4559", null);
    }
}
