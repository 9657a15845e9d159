/*
 * Recomputes an episode screen's status from the playback and cache services, then refreshes its
 * download menu. Playback state wins: playing first, then paused. Only otherwise is the cached
 * status for the current URL used. With no cache service and no active playback, the status is
 * left unchanged.
 */
package com.mivorio.dev86290.app252941;

final class CacheStateRefresher implements Runnable {
    final EpisodeAudioCacheServiceReceiver receiver;

    CacheStateRefresher(EpisodeAudioCacheServiceReceiver cacheReceiver) {
        receiver = cacheReceiver;
    }

    @Override
    public final void run() {
        if (receiver.episode.audioService != null) {
            if (receiver.episode.audioService.isPlaying())
                receiver.episode.updateStatus(CacheStatus.PLAYING);
            else
            if (receiver.episode.audioService.isPaused())
                receiver.episode.updateStatus(CacheStatus.PAUSED);
            else
            if (receiver.episode.audioCacheService != null)
                receiver.episode.updateStatus(receiver.episode.audioCacheService.getValue(receiver.episode.getCurrentUrl()));
        } else
        if (receiver.episode.audioCacheService != null)
            receiver.episode.updateStatus(receiver.episode.audioCacheService.getValue(receiver.episode.getCurrentUrl()));
        // Runs in every branch, even when no status was written.
        receiver.episode.updateDownloadMenu();
    }
}
