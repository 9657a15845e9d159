/*
 * Stores drawables by integer resource id; LruDrawableCache implements it with bitmaps.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.drawable.Drawable;

public interface DrawableCache
{
    Drawable getDrawable(int resourceId);
    void putDrawable(int resourceId, Drawable drawable);
    boolean containsDrawable(int resourceId);
}
