/*
 * Shows stream station details in the track info dialog once a station lookup returns. A null or
 * empty station leaves just the item's title. Otherwise the current song, if any, follows the
 * title after a blank line, and a status block is built. Metadata fields are cleared, dialog 3 is
 * replaced by dialog 2, and an event is logged.
 */
package com.mivorio.dev86290.app252941;

final class ShowStreamInfoListener implements StreamCallback {
    final Podcast4559 podcast;
    final AudioItem item;

    ShowStreamInfoListener(Podcast4559 activity, AudioItem item) {
        podcast = activity;
        this.item = item;
    }

    @Override
    public final void onStationLoaded(Station station) {
        podcast.removeDialog(3);
        podcast.trackInfoTask = null;
        // Compared by reference with Station.empty(), so only that instance counts as empty.
        if (station == null || station == Station.empty()) {
            podcast.trackInfoTitle = item.getTitle();
            podcast.trackInfoShoutcast = "";
        } else {
            String newline = System.getProperty("line.separator");
            if (station.getCurrentSong().length() > 0) {
                podcast.trackInfoTitle = item.getTitle() + newline + newline + station.getCurrentSong();
            } else {
                podcast.trackInfoTitle = item.getTitle();
            }
            // Any nonzero status reads as online. For example, 5 current and 3 unique listeners
            // give the line "Current Listeners: 5 (3 unique)", joined by the platform line
            // separator.
            podcast.trackInfoShoutcast = (station.getStatus() != 0 ? "Status: online" : "Status: offline") + newline
                    + "Current Listeners: " + station.getCurrentListeners() + " (" + station.getUniqueListeners() + " unique)" + newline
                    + "Peak Listeners: " + station.getPeakListeners() + newline
                    + "Max Listeners: " + station.getMaxListeners() + newline
                    + "Bitrate: " + station.getBitrate();
        }
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.trackInfoScrollY = 0;
        podcast.showingTrackInfo = true;
        podcast.pendingTrackItem = null;
        podcast.showDialog(2);
        AdAnalyticsTracker.getInstance().trackEvent("Podcast", "Show Track Info", "7.html", null);
    }
}
