/*
 * Lists the download and playback states of a cached item, each tied to a string resource for its
 * display text. getDisplayText resolves that text through the given context, so the text follows
 * that context's locale.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;

public enum CacheStatus {
    NONE(R.string.status_none),
    READY(R.string.status_ready),
    QUEUED(R.string.status_queued),
    DOWNLOADING(R.string.status_downloading),
    DOWNLOADED(R.string.status_downloaded),
    CANCELLED(R.string.status_cancelled),
    ERROR(R.string.status_error),
    PLAYING(R.string.status_playing),
    PAUSED(R.string.status_paused),
    STREAMING(R.string.status_streaming),
    STOPPED(R.string.status_stopped);

    private final int textId;

    CacheStatus(int textId) {
        this.textId = textId;
    }

    public String getDisplayText(Context context) {
        return context.getString(textId);
    }
}
