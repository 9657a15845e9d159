package com.mivorio.dev86290.app252941;

final class AudioServiceLoadTask
    implements Runnable
{
    final String name;
    final AudioService service;

    AudioServiceLoadTask(AudioService audioservice, String s)
    {
        service = audioservice;
        name = s;
    }

    /**
     * Loads stream info for name on the service when run.
     */
    public final void run()
    {
        service.loadStreamInfo(name);
    }
}
