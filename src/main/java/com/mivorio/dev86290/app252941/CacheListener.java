/*
 * Callback that receives a cache key and its new CacheStatus on each change.
 */
package com.mivorio.dev86290.app252941;

public interface CacheListener
{
    void onItemChanged(String key, CacheStatus status);
}
