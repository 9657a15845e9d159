/*
 * Runnable posted by IconQueueWorker to the loader's handler that hands a freshly loaded drawable
 * to the request's callback, if the request has one.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.drawable.Drawable;

final class DrawableDelivery
    implements Runnable
{
    final IconQueueWorker worker;
    final IconRequest request;
    final Drawable drawable;

    DrawableDelivery(IconQueueWorker worker, IconRequest request, Drawable drawable)
    {
        this.worker = worker;
        this.request = request;
        this.drawable = drawable;
    }

    public final void run()
    {
        if(request.callback != null)
            request.callback.onDrawableLoaded(drawable);
    }
}
