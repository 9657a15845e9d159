/*
 * DrawableCache backed by Picasso's LruCache that stores every drawable as a Bitmap keyed by the
 * decimal string of its resource id. putDrawable takes a BitmapDrawable's bitmap directly and
 * renders other drawables onto a new ARGB_8888 bitmap of their intrinsic size. getDrawable wraps
 * the cached bitmap in a new BitmapDrawable each time, using the resources of a weakly held
 * context.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruDrawableCache
    implements DrawableCache
{
    private WeakReference contextRef;
    private final LruCache cache;

    public LruDrawableCache(Context context)
    {
        contextRef = null;
        cache = new LruCache(context);
        contextRef = new WeakReference(context);
    }

    public final Drawable getDrawable(int resourceId)
    {
        Drawable drawable = null;
        Resources resources = null;
        // Example: resource id 42 is looked up under the key "42".
        Object cached = cache.get(Integer.toString(resourceId));
        Bitmap bitmap;
        if(contextRef != null)
        {
            Context context = (Context)contextRef.get();
            if(context != null)
            {
                resources = context.getResources();
            }
        }
        if(cached instanceof Bitmap)
        {
            bitmap = (Bitmap)cached;
        } else
        {
            bitmap = null;
        }
        // Returns null when nothing is cached or the context has been collected, even if a bitmap
        // is stored.
        if(bitmap != null && resources != null)
            drawable = new BitmapDrawable(resources, bitmap);
        return drawable;
    }

    public final void putDrawable(int resourceId, Drawable drawable)
    {
        Bitmap bitmap;
        if(drawable instanceof BitmapDrawable)
        {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else
        {
            // Render other drawables into a bitmap of at least 1x1 pixels.
            int width = drawable.getIntrinsicWidth();
            int height;
            Canvas canvas;
            // Drawables with no intrinsic size, such as a color drawable that reports -1, get a
            // 1x1 bitmap.
            if(width <= 0)
                width = 1;
            height = drawable.getIntrinsicHeight();
            if(height <= 0)
                height = 1;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        if(bitmap != null)
            cache.set(Integer.toString(resourceId), bitmap);
    }

    public final boolean containsDrawable(int resourceId)
    {
        // Checks only the key and not the context, so it can be true while getDrawable returns
        // null.
        return cache.get(Integer.toString(resourceId)) != null;
    }
}
