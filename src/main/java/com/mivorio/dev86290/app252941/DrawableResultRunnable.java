/*
 * Carries a freshly downloaded bitmap to a request's callback when run on the loader's Handler. It
 * holds the bitmap itself, so delivery does not depend on the soft-referenced cache entry.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class DrawableResultRunnable implements Runnable {
    final ImageLoaderRunnable loaderRunnable;
    final ImageRequest request;
    final Bitmap bitmap;

    DrawableResultRunnable(ImageLoaderRunnable imageLoaderRunnable, ImageRequest request,
                           Bitmap result) {
        loaderRunnable = imageLoaderRunnable;
        this.request = request;
        bitmap = result;
    }

    @Override
    public final void run() {
        if(request.callback != null)
            request.callback.onDrawableLoaded(new BitmapDrawable(bitmap));
    }
}
