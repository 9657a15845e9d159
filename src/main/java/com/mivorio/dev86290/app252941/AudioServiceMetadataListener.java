/*
 * Receives metadata read from a file. When the metadata is neither null nor the shared empty
 * value, the current item is rebuilt with its title, now-playing info is refreshed and
 * notifyItemChanged runs. onFileMetadataDone runs in every case.
 */
package com.mivorio.dev86290.app252941;

final class AudioServiceMetadataListener
    implements MetadataCallback
{
    final AudioService service;

    AudioServiceMetadataListener(AudioService service)
    {
        this.service = service;
    }

    public final void onMetadataLoaded(AudioMetadata metadata)
    {
        if(metadata != null && metadata != AudioMetadata.empty())
        {
            AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
            builder.title = metadata.getTitle();
            service.currentItem = builder.build();
            service.updateNowPlaying(service.buildNowPlayingInfo());
            service.notifyItemChanged();
        }
        service.onFileMetadataDone();
    }
}
