/*
 * Relays each cache item change to the service: it is broadcast first, then given to the service's
 * own listener when that is not null.
 */
package com.mivorio.dev86290.app252941;

final class AudioCacheServiceListener
    implements CacheListener
{
   final AudioCacheService service;

    AudioCacheServiceListener(AudioCacheService service)
    {
        this.service = service;
    }

    public final void onItemChanged(String key, CacheStatus status)
    {
        service.broadcastStatusChange(key, status);
        if(service.listener != null)
            service.listener.onItemChanged(key, status);
    }
}
