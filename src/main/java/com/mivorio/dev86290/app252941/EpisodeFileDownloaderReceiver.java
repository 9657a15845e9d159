/*
 * Turns the file downloader's progress, cancel and error broadcasts into updates of one episode
 * screen: its status text, its download progress bar and its download menu. A broadcast is applied
 * only when its source URL is non-empty and equals the screen's current URL, so broadcasts for
 * other downloads are ignored. The receiver does no downloading itself; it only calls back into
 * the screen it was built with.
 */
package com.mivorio.dev86290.app252941;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies file downloader broadcasts, but only for the URL of the shown track.
 */
public class EpisodeFileDownloaderReceiver extends BroadcastReceiver {
    /**
     * The screen every accepted broadcast updates. It is set once by the constructor, so each
     * receiver is bound to one screen instance.
     */
    final Podcast4559_Episode episode;

    public EpisodeFileDownloaderReceiver(Podcast4559_Episode activity) {
        this.episode = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the three actions below are handled; any other action, or a null one, falls through
        // and does nothing.
        final String action = intent.getAction();
        if ("com.mivorio.dev86290.app252941.FileDownloader.broadcast.PROGRESS".equals(action)) {
            String from = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FROM_URI");
            // Each branch repeats this check. A missing or empty source URL, or one that differs
            // from the current URL (for example after the screen moved to another track), drops
            // the broadcast without touching the screen.
            if (from != null && from.length() > 0 && from.equals(this.episode.getCurrentUrl())) {
                // Missing extras default to 0, so a total of 0 means unknown and selects the
                // byte-count-only branch below.
                long progress = intent.getLongExtra("com.mivorio.dev86290.app252941.extra.PROGRESS_BYTES", 0);
                long total = intent.getLongExtra("com.mivorio.dev86290.app252941.extra.TOTAL_BYTES", 0);
                // With a known total, the text shows progress against the total and the bar is
                // driven in shared progress units, so both ends are scaled the same way. With an
                // unknown total (0), only the bytes received so far are shown and the bar is left
                // unchanged.
                if (total > 0) {
                    this.episode.setStatusText("Downloading " + FormatUtils.formatProgress(progress, total, this.episode.getString(R.string.progress_size_format_string)));
                    this.episode.updateDownloadProgress(FormatUtils.toProgressUnits(progress), FormatUtils.toProgressUnits(total));
                } else {
                    this.episode.setStatusText("Downloading " + FormatUtils.formatSize(progress, "%.1f %s"));
                }
                // Refreshed on every progress broadcast, which is why updateDownloadMenu
                // invalidates only on a real change.
                this.episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev86290.app252941.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String from = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FROM_URI");
            if (from != null && from.length() > 0 && from.equals(this.episode.getCurrentUrl())) {
                this.episode.updateStatus(CacheStatus.CANCELLED);
                // Cancel and error both hide the progress bar, since no further progress broadcast
                // will arrive to hide it.
                this.episode.hideDownloadProgress();
                this.episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev86290.app252941.FileDownloader.broadcast.ERROR".equals(action)) {
            String from = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FROM_URI");
            if (from != null && from.length() > 0 && from.equals(this.episode.getCurrentUrl())) {
                // A non-empty message from the downloader is shown as it is; a missing or empty
                // one falls back to the generic error status.
                String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.ERROR_MESSAGE");
                if (errorMessage != null && errorMessage.length() > 0) {
                    this.episode.setStatusText("Error: " + errorMessage);
                } else {
                    this.episode.updateStatus(CacheStatus.ERROR);
                }
                this.episode.hideDownloadProgress();
                this.episode.updateDownloadMenu();
            }
        }
    }
}
