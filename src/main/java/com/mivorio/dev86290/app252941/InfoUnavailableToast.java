package com.mivorio.dev86290.app252941;

import android.widget.Toast;

final class InfoUnavailableToast implements Runnable {
    final Podcast4559 podcast;

    InfoUnavailableToast(Podcast4559 activity) {
        podcast = activity;
    }

    @Override
    public final void run() {
        podcast.removeDialog(3);
        // Closes progress dialog 3 first, then shows a long toast.
        Toast.makeText(podcast, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
