/*
 * Holds the three ASX MIME types in a fixed-size list from Arrays.asList; the raw List type gives
 * its elements as Object.
 */
package com.mivorio.dev86290.app252941;

import java.util.Arrays;
import java.util.List;

/**
 * MIME types of ASX playlists. A stream URL served as one of them is a playlist, not audio.
 */
final class AsxMediaTypes {
    static final List mediaTypes = Arrays.asList("video/x-ms-asf", "audio/x-ms-wax", "video/x-ms-wvx");

    private AsxMediaTypes() {
    }
}
