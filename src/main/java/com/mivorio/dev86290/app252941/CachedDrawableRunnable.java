/*
 * Delivers a cached image to a request's callback when posted to the loader's Handler. The bitmap
 * is looked up again at run time, and since the cache holds soft references it can be gone by
 * then, in which case the callback gets nothing.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class CachedDrawableRunnable implements Runnable {
    final ImageLoaderRunnable loaderRunnable;
    final ImageRequest request;

    CachedDrawableRunnable(ImageLoaderRunnable imageLoaderRunnable, ImageRequest request) {
        loaderRunnable = imageLoaderRunnable;
        this.request = request;
    }

    @Override
    public final void run() {
        if(request.callback != null) {
            Bitmap bitmap = loaderRunnable.loader.cache.get(request.url);
            if(bitmap != null)
                request.callback.onDrawableLoaded(new BitmapDrawable(bitmap));
        }
    }
}
