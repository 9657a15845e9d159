/*
 * Adds download control to CacheStore: starting, cancelling and deleting the downloaded file of a
 * url.
 */
package com.mivorio.dev86290.app252941;

/**
 * A cache store that also downloads and deletes the files of its urls.
 */
public interface AudioCache extends CacheStore {
    boolean startDownload(String url, boolean overwrite, boolean autoplay);

    void cancelDownload(String url);

    boolean deleteCachedFile(String url);
}
