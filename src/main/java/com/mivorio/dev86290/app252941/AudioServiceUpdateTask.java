/*
 * Runnable that calls update on its AudioService each time it runs.
 */
package com.mivorio.dev86290.app252941;

final class AudioServiceUpdateTask
    implements Runnable
{
    final AudioService service;

    AudioServiceUpdateTask(AudioService service)
    {
        this.service = service;
    }

    public final void run()
    {
        service.update();
    }
}
