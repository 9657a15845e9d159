package com.mivorio.dev86290.app252941;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Caches bitmaps in a HashMap as soft references, so the garbage collector may clear them under
 * memory pressure. contains can then report a key whose get returns null, which callers here test
 * for.
 */
public final class MemoryImageCache implements ImageCache {
    private final HashMap cacheMap;

    public MemoryImageCache() {
        cacheMap = new HashMap();
    }

    @Override
    public final Bitmap get(String url) {
        return (Bitmap)((SoftReference)cacheMap.get(url)).get();
    }

    @Override
    public final void put(String url, Bitmap b) {
        cacheMap.put(url, new SoftReference(b));
    }

    @Override
    public final boolean contains(String url) {
        return cacheMap.containsKey(url);
    }
}
