/*
 * Routes the audio cache service's broadcasts, by action, to the episode activity the receiver was
 * built with, refreshing that screen's status text, download menu and progress. Every UI change
 * goes through the activity's own methods. The finish branch can also start playback by sending a
 * PLAY request to the audio service. A URL match is a plain comparison of an extra with
 * getCurrentUrl, and a missing or empty extra never matches.
 */
package com.mivorio.dev86290.app252941;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Applies cache service broadcasts to the episode screen. Every branch except LOADED ignores
 * broadcasts for URLs other than the shown track.
 */
public class EpisodeAudioCacheServiceReceiver extends BroadcastReceiver {
    /**
     * The activity whose fields (trackIndex, handler, audio services) and methods every branch
     * reads and updates.
     */
    final Podcast4559_Episode episode;

    public EpisodeAudioCacheServiceReceiver(Podcast4559_Episode activity) {
        this.episode = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // A LOADED broadcast carries no URL, so it refreshes the menu whichever track is shown.
        if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.LOADED".equals(action)) {
            String file = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILENAME");
            // Only this podcast's cache file refreshes the menu.
            if (file != null && file.equals("Podcast4559_cache.dat"))
            {
                this.episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.DOWNLOADING".equals(action)) {
            String from = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FROM_URI");
            // Only the menu changes here; the status text stays as it was.
            if (from != null && from.length() > 0 && from.equals(this.episode.getCurrentUrl()))
            {
                this.episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.DOWNLOADED".equals(action)
                || "com.mivorio.dev86290.app252941.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            // A file that was already cached follows the same path as a fresh download, including
            // autoplay.
            String from = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FROM_URI");
            if (from != null && from.length() > 0 && from.equals(this.episode.getCurrentUrl()))
            {
                // Progress is hidden for both finish actions, with or without autoplay.
                this.episode.hideDownloadProgress();
                this.episode.updateDownloadMenu();

                // With AUTOPLAY, PLAYING is written to the UI and the cache before the PLAY
                // request is sent for the shown track index.
                boolean autoplay = intent.getBooleanExtra("com.mivorio.dev86290.app252941.extra.AUTOPLAY", false);
                if (autoplay) {
                    Intent playIntent = new Intent("com.mivorio.dev86290.app252941.audio.action.PLAY");
                    this.episode.updateStatus(CacheStatus.PLAYING);
                    this.episode.putCacheStatus(from, CacheStatus.PLAYING);
                    playIntent.putExtra("com.mivorio.dev86290.app252941.extra.TRACK_INDEX", this.episode.trackIndex);
                    // Player type 2 is the only value that EpisodeAudioServiceReceiver accepts for
                    // this screen's state changes.
                    playIntent.putExtra("com.mivorio.dev86290.app252941.extra.PLAYER_TYPE", 2);
                    this.episode.startAudioService(playIntent);
                } else {
                    this.episode.updateStatus(CacheStatus.DOWNLOADED);
                    this.episode.putCacheStatus(from, CacheStatus.DOWNLOADED);
                }
            }
        } else if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.DELETED".equals(action)) {
            String from = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FROM_URI");
            if (from != null && from.length() > 0 && from.equals(this.episode.getCurrentUrl())) {
                // The literal deleted text replaces the status, and no CacheStatus is stored for
                // the deletion.
                this.episode.setStatusText(context.getString(R.string.status_deleted));
                // Without a handler, the deleted text stays until another status update replaces
                // it.
                if (this.episode.handler != null) {
                    // The deleted notice stays for 4.5 s, after which a CacheStateRefresher runs
                    // on the activity's handler.
                    this.episode.handler.postDelayed(new CacheStateRefresher(this), 4500);
                }
                // The toast is shown whether or not the refresh could be scheduled.
                Toast.makeText(this.episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
            }
        } else if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.CANCELLED".equals(action)) {
            String from = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FROM_URI");
            if (from != null && from.length() > 0 && from.equals(this.episode.getCurrentUrl()))
            {
                // A cancel updates only the screen; unlike the finish branch, it stores no status
                // under the URL.
                this.episode.updateStatus(CacheStatus.CANCELLED);
                this.episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.ERROR".equals(action)) {
            String from = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FROM_URI");
            if (from != null && from.length() > 0 && from.equals(this.episode.getCurrentUrl())) {
                String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.ERROR_MESSAGE");
                if (errorMessage != null && errorMessage.length() > 0) {
                    // A non-empty error message from the service replaces the generic ERROR status
                    // text.
                    this.episode.setStatusText("Error: " + errorMessage);
                } else {
                    this.episode.updateStatus(CacheStatus.ERROR);
                }
                this.episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            // This branch reads the FILE extra instead of FROM_URI, but still compares it with the
            // current URL.
            String file = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILE");
            if (file != null && file.length() > 0 && file.equals(this.episode.getCurrentUrl())) {
                String status = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.STATUS");
                if (status != null) {
                    // The STATUS extra must be the exact name of a CacheStatus constant, because
                    // valueOf throws on any other value.
                    CacheStatus cacheStatus = CacheStatus.valueOf(status);
                    // For example, a STATUS of "PAUSED" shows the PAUSED text and refreshes the
                    // menu, while "Paused" throws before any update.
                    this.episode.updateStatus(cacheStatus);
                    this.episode.updateDownloadMenu();
                }
            }
        }
    }
}
