/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled, for
 * example by the back key.
 */
package com.mivorio.dev86290.app252941;

import android.content.DialogInterface;

final class DismissOnCancel implements android.content.DialogInterface.OnCancelListener {
    final Podcast4559 podcast;

    DismissOnCancel(Podcast4559 activity) {
        podcast = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        podcast.showingTrackInfo = false;
    }
}
