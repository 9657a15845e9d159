package com.mivorio.dev86290.app252941;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Puts a loaded drawable into an ImageView that is held only softly. It does so only while the
 * view is still alive and its tag matches the URL, ignoring case.
 */
public final class ImageViewCallback implements ImageLoaderCallback {
    private final SoftReference viewRef;
    private final String url;

    public ImageViewCallback(ImageView iv, String url) {
        viewRef = new SoftReference(iv);
        this.url = url;
    }

    @Override
    public final void onDrawableLoaded(Drawable d) {
        ImageView iv = (ImageView)viewRef.get();
        if(iv != null) {
            String tag = (String)iv.getTag();
            // A view with no tag counts as a match and takes the drawable.
            boolean equalCheck = true;
            if(tag != null)
                equalCheck = tag.equalsIgnoreCase(url);
            if(equalCheck){
                iv.setImageDrawable(d);
                // Clearing the tag means any later delivery to this view also passes the check.
                iv.setTag(null);
            }
        }
    }
}
