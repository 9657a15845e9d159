/*
 * Connects the podcast list screen to the playback service. When the screen has a playlist, a
 * matching service playlist replaces the screen's copy, is reapplied under the activity's TAG and
 * is handed to the adapter. An empty service instead receives the screen's playlist. A different,
 * non-empty service playlist is left untouched. Cache state is refreshed in each of these cases.
 */
package com.mivorio.dev86290.app252941;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastServiceConnection implements ServiceConnection {
    final Podcast4559 podcast;

    PodcastServiceConnection(Podcast4559 activity) {
        podcast = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        podcast.audioService = (AudioService) ((ServiceBinder) binder).getService();
        podcast.serviceBound = true;
        if (podcast.playlist != null && podcast.audioService != null) {
            Playlist current = podcast.audioService.getPlaylist();
            if (current != null && current.getCount() != 0) {
                if (podcast.playlist.isSamePlaylist(current)) {
                    podcast.playlist = current;
                    podcast.audioService.applyPlaylist();
                    podcast.audioService.setOwnerTag(Podcast4559.TAG);
                    PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(current);
                    }
                }
            } else {
                podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.applyPlaylist();
                podcast.audioService.setOwnerTag(Podcast4559.TAG);
            }
            podcast.refreshCache();
        }
        // Runs on every connect, even with no playlist.
        podcast.invalidateOptionsMenu();
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        // Only the bound flag is cleared; audioService keeps its last reference.
        podcast.serviceBound = false;
    }
}
