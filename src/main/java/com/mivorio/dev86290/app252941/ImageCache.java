package com.mivorio.dev86290.app252941;

import android.graphics.Bitmap;

/**
 * Bitmap store keyed by URL, shared by AsyncImageLoader and its loader thread.
 */
public interface ImageCache {
    public Bitmap get(String url);

    public void put(String url, Bitmap bm);

    public boolean contains(String url);
}
