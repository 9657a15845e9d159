/*
 * Clears the activity's showingTrackInfo flag on a click of the dialog it is attached to,
 * whichever button the which argument names.
 */
package com.mivorio.dev86290.app252941;

import android.content.DialogInterface;

final class DismissOnClick implements android.content.DialogInterface.OnClickListener {
    final Podcast4559 podcast;

    DismissOnClick(Podcast4559 activity) {
        podcast = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        podcast.showingTrackInfo = false;
    }
}
