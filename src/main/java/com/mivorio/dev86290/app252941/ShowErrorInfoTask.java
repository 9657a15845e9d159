package com.mivorio.dev86290.app252941;

/**
 * Fallback when no metadata can be read: shows only the item's title and description, with every
 * other field cleared.
 */
final class ShowErrorInfoTask implements Runnable {
    final Podcast4559 podcast;
    final AudioItem item;

    ShowErrorInfoTask(Podcast4559 activity, AudioItem audioitem) {
        podcast = activity;
        item = audioitem;
    }

    @Override
    public final void run() {
        podcast.removeDialog(3);
        Podcast4559.access$4200(podcast);
        Podcast4559.access$4900(podcast);
        podcast.trackInfoTitle = item.getTitle();
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        Podcast4559.access$4600(podcast);
        podcast.showingTrackInfo = true;
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
