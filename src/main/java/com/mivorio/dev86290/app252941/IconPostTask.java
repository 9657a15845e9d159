/*
 * Runnable that, on the handler thread, reads an already cached drawable for the request's icon id
 * and passes it to the callback, delivering nothing if either is null.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.drawable.Drawable;

final class IconPostTask
        implements Runnable
{
    final IconQueueWorker worker;
    final IconRequest request;

    IconPostTask(IconQueueWorker worker, IconRequest request)
    {
        this.worker = worker;
        this.request = request;
    }

    public final void run()
    {
        if(request.callback != null)
        {
            Drawable drawable = worker.owner.cache.getDrawable(request.iconId);
            if(drawable != null)
                request.callback.onDrawableLoaded(drawable);
        }
    }
}
