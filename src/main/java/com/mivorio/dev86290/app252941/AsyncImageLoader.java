package com.mivorio.dev86290.app252941;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;

// manages loading all images of a collection, works by processing one image at a time asynchronously
public class AsyncImageLoader {
    private static final String TAG = AsyncImageLoader.class.getName();
    final ImageCache cache;
    final ArrayList pendingRequests;

    final Handler handler = new Handler();

    private final ImageLoaderRunnable loaderRunnable;
    private Thread loaderThread;

    private AsyncImageLoader(ImageCache cache) {
        loaderRunnable = new ImageLoaderRunnable(this);
        loaderThread = new Thread(loaderRunnable);
        this.cache = cache;
        this.pendingRequests= new ArrayList();
    }
    /**
     * Backed by an in-memory cache of soft references.
     */
    public static AsyncImageLoader create() {
        return new AsyncImageLoader(new MemoryImageCache());
    }

    /**
     * Returns a drawable at once on a cache hit. Otherwise it queues a request, returns null and
     * reports later through the callback on the thread that created this loader.
     */
    public final synchronized Drawable load(String url, ImageLoaderCallback callback) {
        // contains can be true while the bitmap is already reclaimed, so a null falls through to a
        // fresh load.
        if(cache.contains(url)) {
            Bitmap b = cache.get(url);
            if(b != null)
                return new BitmapDrawable(b);
        }

        ImageRequest request = new ImageRequest(this);
        request.url = url;
        request.callback = callback;

        // add request to queue
        pendingRequests.add(request);

        // start or restart the thread; a thread that found the queue empty has left a new one
        if(loaderThread.getState() == Thread.State.NEW) {
            loaderThread.start();
        } else if(loaderThread.getState() == Thread.State.TERMINATED) {
            loaderThread = new Thread(loaderRunnable);
            loaderThread.start();
        }

        return null;
    }

    /**
     * Called by the loader thread. On an empty queue it returns null and leaves a new thread in
     * place, so that the next load starts it even while this thread is still finishing.
     */
    synchronized ImageRequest nextRequest() {
        if(pendingRequests.isEmpty()) {
            loaderThread = new Thread(loaderRunnable);
            return null;
        }
        return (ImageRequest)pendingRequests.remove(0);
    }
}
