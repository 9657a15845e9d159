/*
 * Lets an image loader hand a finished drawable back to whoever requested it.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.drawable.Drawable;

/**
 * Called on the loader's handler thread; the loader only calls it with an actual image.
 */
public interface ImageLoaderCallback {
    public void onDrawableLoaded(Drawable d);
}
