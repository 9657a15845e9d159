/*
 * Cancels an in-flight track info load when its progress dialog is cancelled, clearing the pending
 * item and task and removing dialog 3.
 */
package com.mivorio.dev86290.app252941;

import android.content.DialogInterface;

final class CancelLoadListener implements android.content.DialogInterface.OnCancelListener {
    final Podcast4559 podcast;

    CancelLoadListener(Podcast4559 activity) {
        podcast = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task pending nothing happens, so a repeated cancel has no effect.
        if (podcast.trackInfoTask != null) {
            podcast.trackInfoTask.cancel(true);
            podcast.pendingTrackItem = null;
            podcast.trackInfoTask = null;
            podcast.removeDialog(3);
        }
    }
}
