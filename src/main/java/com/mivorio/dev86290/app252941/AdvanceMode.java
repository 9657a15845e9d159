/*
 * Tells Playlist.moveToNext whether a skip or a track's end moves it on.
 */
package com.mivorio.dev86290.app252941;

/**
 * MANUAL is a user's next, which wraps at the end; AUTO follows the repeat mode when a track ends.
 */
public enum AdvanceMode {
    MANUAL,
    AUTO
}
