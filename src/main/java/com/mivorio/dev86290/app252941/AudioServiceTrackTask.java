package com.mivorio.dev86290.app252941;

final class AudioServiceTrackTask
    implements Runnable
{
    final String name;
    final AudioService service;

    AudioServiceTrackTask(AudioService audioservice, String s)
    {
        service = audioservice;
        name = s;
    }

    /**
     * Loads stream metadata for name on the service when run.
     */
    public final void run()
    {
        service.loadStreamMetadata(name);
    }
}
