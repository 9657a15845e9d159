/*
 * The playlist file formats a parser can be asked to read.
 */
package com.mivorio.dev86290.app252941;

/**
 * The playlist formats a PlaylistParser reads.
 */
public enum PlaylistType {
    M3U,
    PLS,
    ASX,
    XSPF
}
