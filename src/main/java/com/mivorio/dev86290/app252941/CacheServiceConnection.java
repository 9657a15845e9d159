/*
 * Binds the podcast list screen to the audio cache service. On connect it stores the service on
 * the activity, selects the shared cache file, gives the cache to the list adapter and refreshes
 * cache state. On disconnect it clears the flag, the reference and the adapter's cache.
 */
package com.mivorio.dev86290.app252941;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Podcast4559 podcast;

    CacheServiceConnection(Podcast4559 activity) {
        podcast = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        podcast.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        podcast.audioCacheBound = true;
        podcast.audioCacheService.selectCache("Podcast4559_cache.dat");
        // The playback service's cache is flagged ready only when it already holds this screen's
        // playlist; a different playlist keeps its flag as it was.
        if (podcast.audioService != null && podcast.playlist != null && podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist())) {
            podcast.audioService.setCacheReady(true);
        }
        PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null) {
            adapter.setCache(podcast.audioCacheService);
        }
        podcast.refreshCache();
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        podcast.audioCacheBound = false;
        podcast.audioCacheService = null;
        PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null)
            adapter.setCache(null);
    }
}
