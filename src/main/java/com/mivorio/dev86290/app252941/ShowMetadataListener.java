/*
 * Shows loaded metadata for an item in the track info dialog. Artist, album and year come from the
 * metadata, or are empty when it is null, while title and description come from the item. Dialog 3
 * is removed, the scroll is reset and dialog 2 is shown.
 */
package com.mivorio.dev86290.app252941;

final class ShowMetadataListener implements MetadataCallback {
    final Podcast4559 podcast;
    final AudioItem item;

    ShowMetadataListener(Podcast4559 activity, AudioItem item) {
        podcast = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(AudioMetadata metadata) {
        podcast.removeDialog(3);
        // With the task reference cleared, a later cancel of the progress dialog does nothing in
        // CancelLoadListener.
        podcast.trackInfoTask = null;
        podcast.trackInfoTitle = item.getTitle();
        if (metadata != null) {
            podcast.trackInfoArtist = metadata.getArtist();
            podcast.trackInfoAlbum = metadata.getAlbum();
            podcast.trackInfoYear = metadata.getYear();
        } else {
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
            podcast.trackInfoYear = "";
        }
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.trackInfoScrollY = 0;
        podcast.showingTrackInfo = true;
        podcast.pendingTrackItem = null;
        podcast.showDialog(2);
        AdAnalyticsTracker.getInstance().trackEvent("Podcast", "Show Track Info", "MediaMetadata", null);
    }
}
