/*
 * Lazily builds one process-wide Volley ImageCache backed by an LruCache keyed by url. Because get
 * is synchronized, the cache is created once even when first called from several threads, and
 * every later call returns that same cache.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The one in-memory image cache of the feed screens: an eighth of the VM's memory, by bytes.
 */
final class CacheProvider {
    private static ImageLoader.ImageCache cache;

    private CacheProvider() {
    }

    static synchronized ImageLoader.ImageCache get() {
        if (cache == null) {
            // Capacity is in bytes because sizeOf returns each bitmap's byte count. With a 256 MB
            // heap limit, the cache holds 32 MB of bitmaps before it evicts the least recently
            // used.
            final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
            cache = new ImageLoader.ImageCache() {
                public Bitmap getBitmap(String url) {
                    return bitmaps.get(url);
                }

                public void putBitmap(String url, Bitmap bitmap) {
                    bitmaps.put(url, bitmap);
                }
            };
        }
        return cache;
    }
}
