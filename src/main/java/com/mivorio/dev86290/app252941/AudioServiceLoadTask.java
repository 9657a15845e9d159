package com.mivorio.dev86290.app252941;

final class AudioServiceLoadTask
    implements Runnable
{
    final String id;
    final AudioService service;

    AudioServiceLoadTask(AudioService service, String id)
    {
        this.service = service;
        this.id = id;
    }

    /**
     * Loads stream info for the item id on the service when run.
     */
    public final void run()
    {
        service.loadStreamInfo(id);
    }
}
