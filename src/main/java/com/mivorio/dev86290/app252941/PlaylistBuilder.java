/*
 * Collects a playlist's settings through chained setters and copies them into a new Playlist in
 * build(). The defaults are a manual source, sequential order and repeat off. A context must be
 * set, by the constructor or setContext, before build() is called, because build reads its class.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;

/**
 * Builds an empty playlist whose id is its base file name; its owner is the building screen.
 */
final class PlaylistBuilder {
    private Context context;
    private String baseFilename = "";
    private PlaylistSource source = PlaylistSource.MANUAL;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private String episodeActivity = "";

    PlaylistBuilder(Context context) {
        this.context = context;
    }

    PlaylistBuilder setBaseFilename(String baseFilename) {
        this.baseFilename = baseFilename;
        return this;
    }

    PlaylistBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    PlaylistBuilder setSource(PlaylistSource source) {
        this.source = source;
        return this;
    }

    PlaylistBuilder setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
        return this;
    }

    PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    PlaylistBuilder setEpisodeActivity(String episodeActivity) {
        this.episodeActivity = episodeActivity;
        return this;
    }

    Playlist build() {
        // The id keeps the whole base file name and the name keeps the part after the last slash,
        // so "feeds/news" gives name "news". With no slash, lastIndexOf returns -1, the substring
        // starts at 0 and the name is the whole string.
        Playlist playlist = new Playlist(baseFilename, baseFilename.substring(baseFilename.lastIndexOf('/') + 1));
        // Records the simple class name of the context, for example that of the activity that
        // built it.
        playlist.ownerName = context.getClass().getSimpleName();
        playlist.source = source;
        playlist.playOrder = playOrder;
        playlist.repeatMode = repeatMode;
        playlist.episodeActivity = episodeActivity;
        return playlist;
    }
}
