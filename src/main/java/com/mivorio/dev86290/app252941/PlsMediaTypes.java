/*
 * Holds the PLS MIME type strings in a fixed-size list from Arrays.asList, so add and remove
 * throw.
 */
package com.mivorio.dev86290.app252941;

import java.util.Arrays;
import java.util.List;

/**
 * MIME types of PLS playlists. A stream URL served as one of them is a playlist, not audio.
 */
final class PlsMediaTypes {
    static final List mediaTypes = Arrays.asList("audio/x-scpls", "audio/scpls");

    private PlsMediaTypes() {
    }
}
