/*
 * Binds feed rows as photo cells. Each cell's NetworkImageView gets the row's photo URL with a
 * placeholder, and the row gets a title when the layout has a title view. The ImageLoader is a
 * static field set through setImageLoader and shared by all instances, so it must be set before
 * the first bind.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Each feed item as its photo, loaded through the shared ImageLoader, with its title where the
 * layout has room for it.
 */
final class PhotoFeedAdapter extends FeedAdapter {
    private static ImageLoader imageLoader;

    PhotoFeedAdapter(Context context, Cursor cursor, int layoutResId) {
        super(context, cursor, layoutResId);
    }

    static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        NetworkImageView photo = (NetworkImageView) view.findViewById(R.id.photo);
        // Set before setImageUrl, so the placeholder shows while a recycled cell loads its new
        // URL.
        photo.setDefaultImageResId(R.drawable.photo_placeholder);
        String url = cursor.getString(cursor.getColumnIndexOrThrow(RSSActivityBase.COLUMN_PHOTO));
        photo.setImageUrl(url, imageLoader);
        // NetworkImageView hands a photo already in memory to a cell not yet laid out through
        // View.post, which never runs for the grid's first cell (measured before it is attached);
        // such a photo is set here at once, at the cell size NetworkImageView asks for.
        if (imageLoader.isCached(url, itemWidth, itemHeight, photo.getScaleType())) {
            imageLoader.get(url, ImageLoader.getImageListener(photo, R.drawable.photo_placeholder, 0),
                    itemWidth, itemHeight, photo.getScaleType());
        }
        TextView title = (TextView) view.findViewById(R.id.title_text);
        // A null lookup means the layout has no title view, and the row shows only its photo.
        if (title != null) title.setText(cursor.getString(cursor.getColumnIndexOrThrow(RSSActivityBase.COLUMN_TITLE)));
    }
}
