/*
 * Playlist saves this state by name and restores it with valueOf, so renaming a constant breaks
 * saved playlists.
 */
package com.mivorio.dev86290.app252941;

public enum PlayerState {
    Stopped,
    Preparing,
    Playing,
    Paused
}
