/*
 * Sets a loaded drawable on an ImageView only if the view's tag is still the Integer resourceId
 * this target was made with, so a view whose tag has since changed is left alone. The view is held
 * by a SoftReference.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewTarget
    implements DrawableCallback
{
    private final int resourceId;
    private final SoftReference viewRef;

    public ImageViewTarget(ImageView view, int resourceId)
    {
        viewRef = new SoftReference(view);
        this.resourceId = resourceId;
    }

    public final void onDrawableLoaded(Drawable drawable)
    {
        ImageView imageview = (ImageView)viewRef.get();
        Object taggedId;
        if(imageview != null)
        {
            Object tag = imageview.getTag();
            if(tag instanceof Integer)
            {
                taggedId = tag;
            } else
            {
                taggedId = null;
            }
            // Only set the image if the view still waits for this resource.
            if(taggedId != null && ((Integer)taggedId).intValue() == resourceId)
            {
                // Clearing the tag makes any later delivery for the same id get ignored.
                imageview.setTag(null);
                imageview.setImageDrawable(drawable);
            }
        }
    }
}
