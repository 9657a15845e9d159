/*
 * Sizes a GridView into square cells once its width is known, then hands the column count, cell
 * size and adapter to the Flickr3242 activity's grid. It removes itself after one successful pass,
 * so each registration sizes the grid once.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.GridView;

final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Flickr3242 activity;

    ColumnLayoutListener(Flickr3242 flickr3242) {
        activity = flickr3242;
    }

    @Override
    public final void onGlobalLayout() {
        // If the grid is not found, nothing is computed and the listener stays registered for the
        // next layout pass.
        GridView gv = (GridView) activity.findViewById(R.id.gridview);

        if (gv != null) {
            DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
            // Converts 4dp to pixels with rounding and doubles it for both sides, e.g. density 2
            // gives (int)(8.5) = 8, so padding = 16.
            int padding = (int)(4F * displaymetrics.density + 0.5F);
            padding *= 2;
            int avail = gv.getWidth() - padding;

            int orientation = activity.getResources().getConfiguration().orientation;
            // In landscape the cell also fits a quarter of the display height, e.g. avail 1904 and
            // height 1080 give min(476, 266) = 266.
            if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                activity.columnWidth = Math.min(avail/4, (display.getHeight()-padding)/4);
            } else {
                activity.columnWidth = Math.min(avail/4, avail/4);
            }


            // Rounds the column count to nearest: avail 1904 with width 266 is 7.16, which stays
            // 7. Width 1064 with 266 gives exactly 4.
            activity.numColumns = (avail / activity.columnWidth);
            if((((double)avail) / activity.columnWidth) - activity.numColumns > 0.5)
                activity.numColumns += 1;

            // Cells are widened to use the full width without padding, e.g. 1080 / 4 = 270 or 1920
            // / 7 = 274.
            activity.columnWidth = gv.getWidth()/activity.numColumns;
            if(activity.adapter != null) {
                activity.adapter.setItemSize(activity.columnWidth, activity.columnWidth);
            }

            // Removed before the adapter is set, so the layout that setAdapter triggers does not
            // run this again.
            gv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            gv.setNumColumns(activity.numColumns);
            activity.onGridLayoutChanged();
            String adapterDescription = "onGlobalLayout adapter: " + String.valueOf(activity.adapter);
            if(activity.adapter != null)
                gv.setAdapter(activity.adapter);
        }
        return;
    }
}
