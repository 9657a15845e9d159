/*
 * A static helper class that can't be instantiated. findAdView checks for NO_ID before it searches
 * the tree.
 */
package com.mivorio.dev86290.app252941;

import android.view.View;

final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * The view with the id under root, or null when there is none (or the id is NO_ID).
     */
    static View findAdView(View root, int id) {
        return id == View.NO_ID ? null : root.findViewById(id);
    }
}
