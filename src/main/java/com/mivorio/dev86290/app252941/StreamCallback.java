/*
 * Receives the station that a stream info load produced, on the main thread.
 */
package com.mivorio.dev86290.app252941;

public interface StreamCallback {
    void onStationLoaded(Station station);
}
