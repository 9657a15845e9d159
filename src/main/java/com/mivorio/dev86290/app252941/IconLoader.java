/*
 * Loads icons from the activity_icons typed array in the background and caches them. Requests go
 * into queue, which an IconQueueWorker drains on loaderThread, and results come back through
 * handler, bound to the thread that built this loader. Context and typed array are held only by
 * weak references. When the array has been collected, the worker calls reloadArray, which recycles
 * any old array before obtaining a new one.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconLoader
{
    final DrawableCache cache;
    final Handler handler = new Handler();
    final IconQueueWorker loaderRunnable = new IconQueueWorker(this);
    final ArrayList queue;
    Thread loaderThread;
    WeakReference contextRef;
    WeakReference arrayRef;
    private int iconArrayId;

    IconLoader(DrawableCache cache, Context context)
    {
        contextRef = null;
        arrayRef = null;
        iconArrayId = 0;
        loaderThread = new Thread(loaderRunnable);
        this.cache = cache;
        queue = new ArrayList();
        iconArrayId = R.array.activity_icons;
        contextRef = new WeakReference(context);
        Resources resources = context.getResources();
        if(resources != null)
            arrayRef = new WeakReference(resources.obtainTypedArray(R.array.activity_icons));
    }

    /**
     * The array may already have been collected, in which case there is nothing to recycle.
     */
    public final void recycleArray()
    {
        if(arrayRef != null)
        {
            TypedArray typedarray = (TypedArray)arrayRef.get();
            if(typedarray != null)
                typedarray.recycle();
        }
    }

    public final void reloadArray(Resources resources)
    {
        recycleArray();
        if(resources != null)
            arrayRef = new WeakReference(resources.obtainTypedArray(iconArrayId));
    }
}
