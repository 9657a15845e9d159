/*
 * Base for feed adapters: it inflates every row from one layout resource and forces each row's
 * layout params to a shared cell size, leaving subclasses to bind the cursor's columns in
 * bindView.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;

/**
 * Shows the items of a feed cursor (RSSActivityBase's columns), each in the layout given, at the
 * cell size set by setItemSize.
 */
abstract class FeedAdapter extends CursorAdapter {
    private final int layoutResId;
    int itemWidth = AbsListView.LayoutParams.MATCH_PARENT;
    int itemHeight = AbsListView.LayoutParams.WRAP_CONTENT;

    FeedAdapter(Context context, Cursor cursor, int layoutResId) {
        super(context, cursor, 0);
        this.layoutResId = layoutResId;
    }

    /**
     * Notifying rebinds the visible rows, since getView applies the size only to views it hands
     * out after this call.
     */
    void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutResId, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Applied on every call, recycled views included, so no row keeps a size from before the
        // last setItemSize.
        view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        return view;
    }
}
