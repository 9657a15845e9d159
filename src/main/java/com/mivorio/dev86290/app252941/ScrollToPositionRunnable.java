/*
 * Scrolls the track info view to the activity's trackInfoScrollY, read when the runnable runs
 * rather than when it is built.
 */
package com.mivorio.dev86290.app252941;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
    final Podcast4559 podcast;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Podcast4559 activity, ScrollView scrollview) {
        podcast = activity;
        scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, podcast.trackInfoScrollY);
    }
}
