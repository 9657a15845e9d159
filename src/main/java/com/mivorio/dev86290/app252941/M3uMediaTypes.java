/*
 * Holds the playlist MIME types as a fixed-size list, so a content type can be tested against them
 * with contains.
 */
package com.mivorio.dev86290.app252941;

import java.util.Arrays;
import java.util.List;

/**
 * MIME types of M3U playlists. A stream URL served as one of them is a playlist, not audio.
 */
final class M3uMediaTypes {
    static final List mediaTypes = Arrays.asList("audio/x-mpegurl", "audio/mpegurl", "application/x-mpegurl", "application/vnd.apple.mpegurl");

    private M3uMediaTypes() {
    }
}
