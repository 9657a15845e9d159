/*
 * Moves the podcast screen's seek bar and time label to the playback position. While playback
 * continues, it posts the activity's updateRunnable again after 1000 ms.
 */
package com.mivorio.dev86290.app252941;

final class ProgressUpdater implements Runnable {
    final Podcast4559 podcast;

    ProgressUpdater(Podcast4559 activity) {
        podcast = activity;
    }

    @Override
    public final void run() {
        if (podcast.audioService != null) {
            if (podcast.seekBar != null) {
                int position = podcast.audioService.getPosition();
                // A position of -1 is passed to the seek bar unchanged, while the label shows
                // 0:00.
                if (position != -1) {
                    podcast.seekBar.setProgress(position);
                    podcast.setCurrentTime(FormatUtils.formatMillis(position));
                } else {
                    podcast.seekBar.setProgress(position);
                    podcast.setCurrentTime("0:00");
                }
                if (podcast.audioService.isPlaying()) {
                    podcast.seekBar.postDelayed(podcast.updateRunnable, 1000L);
                }
            }
        }
    }
}
