/*
 * Fallback when track info cannot be read. It removes progress dialog 3, clears the pending task
 * and item, and fills the track info with only the item's title and description. It then resets
 * the scroll, shows dialog 2 and logs an analytics event.
 */
package com.mivorio.dev86290.app252941;

final class ShowErrorInfoTask implements Runnable {
    final Podcast4559 podcast;
    final AudioItem item;

    ShowErrorInfoTask(Podcast4559 activity, AudioItem item) {
        podcast = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        podcast.removeDialog(3);
        podcast.trackInfoTask = null;
        podcast.pendingTrackItem = null;
        podcast.trackInfoTitle = item.getTitle();
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.trackInfoScrollY = 0;
        podcast.showingTrackInfo = true;
        podcast.showDialog(2);
        AdAnalyticsTracker.getInstance().trackEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)", null);
    }
}
