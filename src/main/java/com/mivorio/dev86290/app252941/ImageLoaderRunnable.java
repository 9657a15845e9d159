/*
 * Drains the loader's request queue on a background thread. A request already in the cache is
 * handed to CachedDrawableRunnable, and any other is downloaded, cached and handed to
 * DrawableResultRunnable. Both are posted to the loader's Handler.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.Bitmap;

final class ImageLoaderRunnable implements Runnable {
    final AsyncImageLoader loader;

    ImageLoaderRunnable(AsyncImageLoader asyncImageLoader) {
        loader = asyncImageLoader;
    }

    @Override
    public final void run() {
        // Every loader thread runs this same instance, so this lock keeps two threads from
        // draining the queue at once.
        synchronized(this) {
            ImageRequest request;
            // Ends once nextRequest finds the queue empty, which also leaves a fresh thread for
            // the next load.
            while((request = loader.nextRequest()) != null) {
                if(loader.cache.contains(request.url) && loader.cache.get(request.url) != null) {
                    loader.handler.post(new CachedDrawableRunnable(this, request));
                } else {
                    Bitmap bitmap = BitmapDownloader.downloadBitmap(request.url);
                    // When the download returns null, nothing is cached or posted, so that
                    // request's callback is never called.
                    if(bitmap != null) {
                        loader.cache.put(request.url, bitmap);
                        loader.handler.post(new DrawableResultRunnable(this, request, bitmap));
                    }
                }
            }
        }
    }

}
