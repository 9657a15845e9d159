/*
 * Callback pair a downloader calls for each block read: it counts the bytes and checks for
 * completion.
 */
package com.mivorio.dev86290.app252941;

/**
 * Follows a download: told of each block read, and asked after each whether to stop.
 */
public interface ProgressListener {
    boolean isComplete(long contentLength);

    void addBytesRead(long bytes);
}
