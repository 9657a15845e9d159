/*
 * Connects an episode screen to the audio cache service. On connect it stores the service, selects
 * the shared cache file and refreshes the download menu. For the episode's track it also shows the
 * cached status and restores the saved seek position, unless the playback service is on that exact
 * track. On disconnect it drops the reference and the bound flag.
 */
package com.mivorio.dev86290.app252941;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection implements ServiceConnection {
    final Podcast4559_Episode episode;

    EpisodeCacheConnection(Podcast4559_Episode activity) {
        episode = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        episode.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        episode.cacheBound = true;
        if (episode.audioCacheService != null) {
            episode.audioCacheService.selectCache("Podcast4559_cache.dat");
            if (episode.playlist != null) {
                AudioItem item = episode.playlist.getItem(episode.trackIndex);
                if (item != null) {
                    boolean isCurrent = false;
                    if (episode.audioService != null)
                        isCurrent = episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()) && episode.audioService.getTrackIndex() == episode.trackIndex;
                    if (!isCurrent) {
                        episode.showCacheStatus(item.getUrl());
                        episode.restoreSeekPosition(item.getUrl());
                    }
                }
                episode.updateDownloadMenu();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        episode.cacheBound = false;
        episode.audioCacheService = null;
    }
}
