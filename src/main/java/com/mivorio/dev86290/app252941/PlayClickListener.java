package com.mivorio.dev86290.app252941;

import android.view.View;

final class PlayClickListener implements android.view.View.OnClickListener {
    final Podcast4559_Episode episode;

    private PlayClickListener(Podcast4559_Episode activity) {
        episode = activity;
    }

    PlayClickListener(Podcast4559_Episode activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onClick(View view) {
        // Passes the pending-play flag to access$3300, then logs the play event.
        Podcast4559_Episode.access$3300(episode, episode.playPending);
        Analytics.logEvent("Podcast Episode", "Play", "Podcast4559");
    }
}
