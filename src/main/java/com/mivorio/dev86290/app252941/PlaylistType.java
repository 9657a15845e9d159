package com.mivorio.dev86290.app252941;

/**
 * The playlist formats, each with its media types (the registries StreamMetadataTask reads).
 */
public enum PlaylistType {
    M3U(ContentRegistry.mediaTypes),
    PLS(ContentRegistry2.mediaTypes),
    ASX(MediaTypeRegistry.mediaTypes),
    XSPF(ContentRegistry3.mediaTypes);

    final java.util.List mediaTypes;

    PlaylistType(java.util.List mediaTypes) {
        this.mediaTypes = mediaTypes;
    }
}
