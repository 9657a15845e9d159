/*
 * Besides the existing notes, RAW is also local, and URI is neither local nor a live stream.
 */
package com.mivorio.dev86290.app252941;

/**
 * Where an item's sound comes from. It is also the item's track type: only STREAM is a live
 * stream, and ASSET and FILE are on the device.
 */
public enum SourceType {
    URI,
    STREAM,
    ASSET,
    FILE,
    RAW;

    public boolean isLocal() {
        return this == ASSET || this == FILE || this == RAW;
    }

    public boolean isLiveStream() {
        return this == STREAM;
    }
}
