/*
 * Forwards cache item changes seen by the receiver to its service: each change is broadcast first,
 * then passed to the service's listener if one is set.
 */
package com.mivorio.dev86290.app252941;

final class AudioCacheReceiverListener
    implements CacheListener
{
    final AudioCacheLoaderReceiver receiver; 

    AudioCacheReceiverListener(AudioCacheLoaderReceiver receiver)
    {
        this.receiver = receiver;
    }

    public final void onItemChanged(String key, CacheStatus value)
    {
        receiver.service.broadcastStatusChange(key, value);
        if(receiver.service.listener != null)
            receiver.service.listener.onItemChanged(key, value);
    }
}
