/*
 * Drains IconLoader's queue front to back, turning each icon id into a drawable and posting its
 * delivery to the loader's handler. Cached icons are posted as IconPostTask; others are read from
 * the typed array, stored in the cache and posted as DrawableDelivery. The whole loop runs while
 * holding this worker's monitor, so two threads running the same worker cannot drain the queue at
 * the same time.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class IconQueueWorker
        implements Runnable
{
    final IconLoader owner;

    IconQueueWorker(IconLoader owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        synchronized(this)
        {
            while(owner.queue.size() > 0)
            {
                IconRequest request = (IconRequest)owner.queue.remove(0);
                if(request != null)
                {
                    // Cached icons are delivered on the handler thread without loading them again.
                    if(owner.cache.containsDrawable(request.iconId) && owner.cache.getDrawable(request.iconId) != null)
                    {
                        owner.handler.post(new IconPostTask(this, request));
                        continue;
                    }
                    Context context;
                    if(owner.contextRef != null)
                        context = (Context)owner.contextRef.get();
                    else
                        context = null;
                    TypedArray typedarray;
                    if(owner.arrayRef != null)
                        typedarray = (TypedArray)owner.arrayRef.get();
                    else
                        typedarray = null;
                    // A collected array is obtained again from the context's resources; if the
                    // context is gone too, the request is dropped.
                    if(typedarray == null && context != null)
                    {
                        owner.reloadArray(context.getResources());
                        if(owner.arrayRef != null)
                            typedarray = (TypedArray)owner.arrayRef.get();
                    }
                    // The id must be a valid array index: negative ids, ids of 0xffffff or more
                    // and ids past the array length are dropped without a callback.
                    if(context != null && typedarray != null && request != null && request.iconId >= 0 && request.iconId < 0xffffff && request.iconId < typedarray.length())
                        try
                        {
                            // A missing resource throws NotFoundException, which is swallowed so
                            // the loop goes on with the next request.
                            Drawable drawable = typedarray.getDrawable(request.iconId);
                            if(drawable != null)
                            {
                                owner.cache.putDrawable(request.iconId, drawable);
                                owner.handler.post(new DrawableDelivery(this, request, drawable));
                            }
                        }
                        catch(Resources.NotFoundException e) { }
                }
            }
        }
    }
}
