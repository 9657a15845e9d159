/*
 * Completes a cached file deletion for one key. On success the key's boolean is cleared, its
 * status is set to READY and a deleted broadcast carries the path. On failure an error message
 * naming the path is broadcast instead.
 */
package com.mivorio.dev86290.app252941;

final class FileDeleteCallback
    implements FileDeleteListener
{
    final String key;
    final String filePath;
    final AudioCacheService service;

    FileDeleteCallback(AudioCacheService service, String key, String filePath)
    {
        this.service = service;
        this.key = key;
        this.filePath = filePath;
    }

    public final void onDeleteFinished(boolean deleted)
    {
        if(deleted)
        {
            service.cacheMap.putBoolean(key, false);
            service.cacheMap.putValue(key, CacheStatus.READY);
            service.broadcastDeleted(key, filePath);
        } else
        {
            service.broadcastErrorMessage(key, "Unable to delete file: '" + filePath + "'");
        }
    }
}
