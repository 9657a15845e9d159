/*
 * Holds the cache state of one url, starting at position -1, status NONE, an empty path and not
 * cached. empty() returns one shared instance, so a write to its fields changes it for every
 * caller.
 */
package com.mivorio.dev86290.app252941;

/**
 * The cache entry of one url: its saved position, status, file path and whether the file is
 * downloaded.
 */
public final class CacheItem {
    private static final CacheItem EMPTY = new CacheItem();

    int position = -1;
    CacheStatus status = CacheStatus.NONE;
    String path = "";
    boolean cached;

    public static CacheItem empty() {
        return EMPTY;
    }

    public boolean isCached() {
        return cached;
    }

    public CacheStatus getStatus() {
        return status;
    }
}
