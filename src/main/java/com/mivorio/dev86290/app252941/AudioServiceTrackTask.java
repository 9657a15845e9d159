package com.mivorio.dev86290.app252941;

final class AudioServiceTrackTask
    implements Runnable
{
    final String id;
    final AudioService service;

    AudioServiceTrackTask(AudioService service, String id)
    {
        this.service = service;
        this.id = id;
    }

    /**
     * Loads stream metadata for the item id on the service when run.
     */
    public final void run()
    {
        service.loadStreamMetadata(id);
    }
}
