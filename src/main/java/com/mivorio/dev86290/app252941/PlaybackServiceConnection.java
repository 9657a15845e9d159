/*
 * Connects an episode screen to the playback service and reconciles their playlists. When the
 * screen has a playlist, a matching service playlist is adopted. An empty or idle service playlist
 * is replaced by the screen's, and any other is left alone; the menu is then rebuilt. When the
 * screen has no playlist, it takes the service's non-empty playlist in mode 2 if this class owns
 * it, and loads that playlist's current track.
 */
package com.mivorio.dev86290.app252941;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
    final Podcast4559_Episode episode;

    PlaybackServiceConnection(Podcast4559_Episode activity) {
        episode = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        episode.audioService = (AudioService) ((ServiceBinder) binder).getService();
        if (episode.audioService != null) {
            episode.serviceBound = true;
            episode.updatePlaybackUi();
            if (episode.playlist != null) {
                Playlist current = episode.audioService.getPlaylist();
                if (current != null && current.getCount() != 0) {
                    if (episode.playlist.isSamePlaylist(current))
                        episode.playlist = current;
                    else
                    if (current.getPlayerState() != PlayerState.Preparing && current.getPlayerState() != PlayerState.Playing && current.getPlayerState() != PlayerState.Paused) {
                        episode.audioService.setPlaylist(episode.playlist);
                        episode.audioService.applyPlaylist();
                    }
                } else {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.applyPlaylist();
                }
                episode.invalidateOptionsMenu();
                // Progress updates resume and PAUSED is shown only when the service is paused on
                // the same item that this screen's track index points at.
                if (episode.audioService != null && episode.playlist.getCurrentIndex() == episode.trackIndex && episode.audioService.getState() == PlayerState.Paused) {
                    AudioItem item = episode.playlist.getCurrentItem();
                    if (item != null && item.isSame(episode.audioService.getCurrentItem())) {
                        episode.startProgressUpdates();
                        episode.updateStatus(CacheStatus.PAUSED);
                    }
                }
            } else {
                Playlist current = episode.audioService.getPlaylist();
                if (current != null && current.getCount() > 0 && episode.audioService.getPlaybackMode() == 2) {
                    String name = episode.getClass().getName();
                    // Ownership holds when the activity's class name equals the playlist's owner
                    // class name or contains its owner name.
                    if (name.equals(current.getOwnerClassName()) || name.contains(current.getOwnerName())) {
                        episode.playlist = current;
                        episode.loadTrack(episode.playlist.getCurrentIndex());
                    }
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        // Only the flag and reference are cleared; the screen keeps its playlist.
        episode.serviceBound = false;
        episode.audioService = null;
    }
}
