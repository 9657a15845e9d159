package com.mivorio.dev86290.app252941;

final class AudioServiceMetadataListener
    implements MetadataCallback
{
    final AudioService service;

    AudioServiceMetadataListener(AudioService audioservice)
    {
        service = audioservice;
    }

    /**
     * Only the title is taken from the file's tags. onFileMetadataDone runs whether or not
     * metadata was found.
     */
    public final void onMetadataLoaded(AudioMetadata audiometadata)
    {
        if(audiometadata != null && audiometadata != AudioMetadata.empty())
        {
            AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
            builder.title = audiometadata.getTitle();
            service.currentItem = builder.build();
            service.updateNowPlaying(service.buildNowPlayingInfo());
            service.notifyItemChanged();
        }
        service.onFileMetadataDone();
    }
}
