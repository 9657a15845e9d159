/*
 * Key-based store of cache entries that holds ints, strings, booleans, a CacheStatus and a URL and
 * path per key, plus a shared directory. Listeners can be registered for changes, and
 * FileDeleteCallback uses putBoolean and putValue to mark an entry deleted.
 */
package com.mivorio.dev86290.app252941;

public interface CacheStore
{
    void addListener(CacheListener listener);
    
    void putInt(String key, int value);
    void putItem(String key, int value, CacheStatus status);
    void putValue(String key, CacheStatus status);
    void putString(String key, String value);
    void putBoolean(String key, boolean value);
    
    boolean isReady( String key);
    boolean isCached(String key);
    
    int getInt(String key);
    CacheStatus getValue(String key);
    String getString(String key);
    String getUrl(String key);
    String getPath(String key);
    String getDirectory();
    
    CacheItem getItem(String key);
}
