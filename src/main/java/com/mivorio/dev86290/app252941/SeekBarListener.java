/*
 * Handles user drags on an episode screen's seek bar. It seeks the player only when the service is
 * on this screen's playlist and track. In every case it updates the time label and stores the
 * position as an int for the current URL in the cache service.
 */
package com.mivorio.dev86290.app252941;

import android.widget.SeekBar;

final class SeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final Podcast4559_Episode episode;

    SeekBarListener(Podcast4559_Episode activity) {
        episode = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Progress set by code arrives with fromUser false and is ignored, so the progress
        // updaters never trigger seeks. Without a playback service, nothing is saved.
        if (fromUser && episode.audioService != null) {
            boolean currentPlaylist = episode.playlist != null && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
            boolean currentTrack = currentPlaylist && episode.audioService.getTrackIndex() == episode.trackIndex;
            if (currentTrack)
                episode.audioService.seekTo(progress);
            episode.setCurrentTime(FormatUtils.formatMillis(progress));
            if (episode.audioCacheService != null) {
                episode.audioCacheService.putInt(episode.getCurrentUrl(), progress);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
