/*
 * Handles pinch gestures for a TouchImageView by writing into that view's matrix, zoom and
 * translation limit fields. The view's matrix is changed in place and then set on the view again
 * and redrawn.
 */
package com.mivorio.dev86290.app252941;

import android.view.ScaleGestureDetector;

/**
 * Zooms a TouchImageView's matrix by each pinch step, keeping its zoom between minScale and
 * maxScale, and keeps the zoomed image over the view.
 */
final class TouchImageZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    /**
     * The view whose package-visible fields this listener reads and updates.
     */
    final TouchImageView view;

    TouchImageZoomListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Marks the view as zooming so its touch handling knows a pinch is under way. Returning
        // true lets the detector go on to send onScale steps.
        view.mode = PanelTouchListener.ZOOM;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        // Clamps the new total zoom to the view's limits. For example, currentZoom 2.8 times a
        // step of 1.2 gives 3.36, which a maxScale of 3 cuts to 3.
        float zoom = Math.max(view.minScale, Math.min(view.maxScale, view.currentZoom * factor));
        // The step is recomputed from the clamped zoom so the matrix agrees with currentZoom. In
        // the example, 3 / 2.8 gives about 1.071.
        factor = zoom / view.currentZoom;
        view.currentZoom = zoom;
        // Scales about the fingers' focus point, so the spot under the fingers stays in place.
        view.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Recomputed for the new zoom before keepInBounds runs. For example, viewWidth 1000, zoom
        // 2 and offsetX 50 give 2000 - 1000 - 200 = 800.
        view.minTransX = view.viewWidth * view.currentZoom - view.viewWidth - view.offsetX * 2 * view.currentZoom;
        view.minTransY = view.viewHeight * view.currentZoom - view.viewHeight - view.offsetY * 2 * view.currentZoom;
        PanelTouchListener.keepInBounds(view);
        // Setting the matrix again and invalidating makes the change visible at once.
        view.setImageMatrix(view.matrix);
        view.invalidate();
        return true;
    }
}
