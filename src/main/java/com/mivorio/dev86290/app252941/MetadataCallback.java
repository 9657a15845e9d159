/*
 * Receives audio metadata once it has been loaded.
 */
package com.mivorio.dev86290.app252941;

public interface MetadataCallback {
    void onMetadataLoaded(AudioMetadata metadata);
}
