/*
 * Receives a loaded drawable; ImageViewTarget implements it for image views.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.drawable.Drawable;

public interface DrawableCallback
{
    void onDrawableLoaded(Drawable drawable);
}
