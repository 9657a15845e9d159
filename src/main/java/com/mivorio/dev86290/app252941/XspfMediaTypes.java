/*
 * Holds a single MIME type in a list made by Arrays.asList. That list's size is fixed, so no type
 * can be added or removed at runtime.
 */
package com.mivorio.dev86290.app252941;

import java.util.Arrays;
import java.util.List;

/**
 * MIME types of XSPF playlists. A stream URL served as one of them is a playlist, not audio.
 */
final class XspfMediaTypes {
    static final List mediaTypes = Arrays.asList("application/xspf+xml");

    private XspfMediaTypes() {
    }
}
