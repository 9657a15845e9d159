/*
 * Moves an episode screen's seek bar and time label to the playback position while the service
 * plays or is paused. The bar moves only when the service holds this screen's playlist at this
 * screen's track index; a position of zero or less shows as 0:00.
 */
package com.mivorio.dev86290.app252941;

final class EpisodeProgressUpdater implements Runnable {
    final Podcast4559_Episode episode;

    EpisodeProgressUpdater(Podcast4559_Episode activity) {
        episode = activity;
    }

    @Override
    public final void run() {
        if (episode.seekBar != null && episode.audioService != null && (episode.audioService.isPlaying() || episode.audioService.isPaused())) {
            boolean current = false;
            if (episode.playlist != null)
                current = episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
            if (current && episode.audioService.getTrackIndex() == episode.trackIndex) {
                int position = episode.audioService.getPosition();
                if (position > 0) {
                    episode.seekBar.setProgress(position);
                    episode.setCurrentTime(FormatUtils.formatMillis(position));
                } else {
                    episode.seekBar.setProgress(0);
                    episode.setCurrentTime("0:00");
                }
            }
            // The episode's progressUpdater is posted again after 1000 ms only while playing, even
            // if another track is playing. A paused service gets one last update and no repost.
            if (episode.audioService.isPlaying())
                episode.seekBar.postDelayed(episode.progressUpdater, 1000L);
        }
    }
}
