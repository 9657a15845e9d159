/*
 * There are only these two modes, so code that switches on it needs no other case.
 */
package com.mivorio.dev86290.app252941;

/**
 * How the episode screen plays an item that is not cached: stream it, or download it first.
 */
public enum PlaybackMode {
    STREAM,
    DOWNLOAD
}
