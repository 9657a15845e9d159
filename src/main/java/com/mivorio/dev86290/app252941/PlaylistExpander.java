/*
 * Fills a new Playlist with items made from parallel arrays, then checks its current index in
 * build(). A volatile state moves from PENDING to RUNNING on the first addTracks call and to DONE
 * in build(). A cancel() from another thread sets CANCELLED, which both the track loop and build()
 * check, so a cancelled expansion yields null.
 */
package com.mivorio.dev86290.app252941;

import java.util.Locale;

/**
 * Builds a new version of a playlist from the track arrays, keeping its id, name, current index,
 * order, repeat mode and position. cancel() stops it between tracks.
 */
final class PlaylistExpander {
    private final Playlist playlist;
    private volatile TaskState state = TaskState.PENDING;

    PlaylistExpander(String id, String name) {
        playlist = new Playlist(id, name);
    }

    PlaylistExpander setCurrentTrackIndex(int index) {
        playlist.currentIndex = index;
        return this;
    }

    PlaylistExpander setShuffleMode(PlayOrder order) {
        playlist.playOrder = order;
        return this;
    }

    PlaylistExpander setRepeatMode(RepeatMode mode) {
        playlist.repeatMode = mode;
        return this;
    }

    PlaylistExpander setTrackPosition(int position) {
        playlist.trackPosition = position;
        return this;
    }

    /**
     * One item per file. Each file is a url, or for an asset a path under the playlist's folder;
     * each type names its SourceType ("uri", "stream", "asset", ...).
     */
    PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
        if (state == TaskState.PENDING) state = TaskState.RUNNING;
        // titles, descriptions and types are read at the same index as files, so each must be at
        // least as long as files or the indexing throws. Cancelling ends the loop before the next
        // track, and the tracks added so far stay in the playlist.
        for (int i = 0; i < files.length && !isCancelled(); i++) {
            AudioItemBuilder builder = new AudioItemBuilder();
            builder.id = files[i];
            builder.url = files[i];
            builder.title = titles[i];
            // Upper-casing with a fixed locale turns "uri" into URI on any device locale. A type
            // that is not a SourceType name makes valueOf throw IllegalArgumentException.
            builder.sourceType = SourceType.valueOf(types[i].toUpperCase(Locale.US));
            AudioItem item = builder.build();
            item.description = descriptions[i];
            playlist.items.add(item);
        }
        return this;
    }

    /**
     * The expanded playlist, or null once cancelled. A current index past the new end is
     * dropped.
     */
    Playlist build() {
        if (isCancelled()) return null;
        // The current index is set before the tracks are known, so it is checked here. For
        // example, index 5 on a three-item playlist becomes -1.
        if (!playlist.isValidIndex(playlist.currentIndex)) playlist.currentIndex = -1;
        state = TaskState.DONE;
        return playlist;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    void cancel() {
        state = TaskState.CANCELLED;
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }
}
