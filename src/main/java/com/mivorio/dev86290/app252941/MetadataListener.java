package com.mivorio.dev86290.app252941;

/**
 * Receives a stream's title and name. Either is empty when the lookup found none.
 */
public interface MetadataListener {
    public void onMetadataReceived(String streamTitle, String streamName);
}
