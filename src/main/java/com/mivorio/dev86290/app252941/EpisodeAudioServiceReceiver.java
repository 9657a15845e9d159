/*
 * Routes the audio player service's broadcasts to the episode activity: state changes, seek
 * position, track changes and errors. State and position updates touch the seek bar, the time text
 * and the controls. Each position is also written to the cache service under the file URL. The
 * now-playing text action is accepted and ignored.
 */
package com.mivorio.dev86290.app252941;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies player broadcasts to the episode screen.
 */
public class EpisodeAudioServiceReceiver extends BroadcastReceiver {
    final Podcast4559_Episode episode;

    public EpisodeAudioServiceReceiver(Podcast4559_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev86290.app252941.broadcast.STATE_CHANGED".equals(action)) {
            String stateStr = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.STATE");
            // A missing PLAYER_TYPE defaults to 0, which fails the player-type test below and
            // resets the screen.
            int playerType = intent.getIntExtra("com.mivorio.dev86290.app252941.extra.PLAYER_TYPE", 0);
            AudioItem currentItem = intent.getParcelableExtra("com.mivorio.dev86290.app252941.extra.CURRENT_ITEM");
            // State changes are applied only for player type 2, and only when the playlist's
            // current item is both the shown track and the item carried by the broadcast. Any
            // other state change resets the screen to its stopped look.
            if (playerType == 2 &&
                    this.episode.playlist != null
                    && currentItem != null
                    && this.episode.playlist.getCurrentIndex() == this.episode.trackIndex
                    && currentItem.isSame(this.episode.playlist.getCurrentItem())) {
                // STATE must name a PlayerState constant exactly, because valueOf throws on
                // anything else or on null.
                this.episode.updatePlayerState(PlayerState.valueOf(stateStr));
                // The state is parsed a second time here; only the Playing state refreshes the
                // menu.
                if (PlayerState.valueOf(stateStr) == PlayerState.Playing) {
                    this.episode.updateMenuVisibility();
                }
            } else {
                // The reset runs when the broadcast is for another player type or track, or when
                // no playlist is loaded.
                this.episode.resetProgress();
                this.episode.updateControls(false);
                this.episode.stopProgressUpdates();
            }
        } else if ("com.mivorio.dev86290.app252941.broadcast.POSITION_CHANGED".equals(action)) {
            String file = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILE");
            if (this.episode.isCurrentUrl(file)) {
                // The position is in milliseconds. It is also stored under the URL so this point
                // is restored when the track is shown again.
                int seekPosition = intent.getIntExtra("com.mivorio.dev86290.app252941.extra.SEEK_POSITION", 0);
                // Without a seek bar the time text is not updated either, but the position is
                // still stored.
                if (this.episode.getSeekBar() != null) {
                    this.episode.seekBar.setProgress(seekPosition);
                    this.episode.setCurrentTime(FormatUtils.formatMillis(seekPosition));
                }
                if (this.episode.audioCacheService != null) {
                    this.episode.audioCacheService.putInt(file, seekPosition);
                }
            }
        } else if ("com.mivorio.dev86290.app252941.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        } else if ("com.mivorio.dev86290.app252941.broadcast.TRACK_CHANGED".equals(action)) {
            // A missing TRACK_INDEX gives -1, which is passed to loadTrack unless the shown index
            // is also -1.
            int trackIndex = intent.getIntExtra("com.mivorio.dev86290.app252941.extra.TRACK_INDEX", -1);
            // Follows the service to its new track, unless that track is already shown.
            if (trackIndex != this.episode.trackIndex) {
                this.episode.loadTrack(trackIndex);
            }
        } else if ("com.mivorio.dev86290.app252941.broadcast.ERROR".equals(action)) {
            // The error is shown only while the service is bound.
            if (this.episode.audioService != null) {
                // Only the screen changes; the stored cache status is left as it was.
                this.episode.updateStatus(CacheStatus.ERROR);
            }
        }
    }
}
