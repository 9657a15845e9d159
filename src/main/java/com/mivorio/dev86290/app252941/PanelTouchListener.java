/*
 * Drives a TouchImageView's dragging and clicking by writing straight into the view's own fields:
 * its matrix, points, mode and sizes. Every event goes to the scale detector first. A one-finger
 * drag then translates the matrix and keepInBounds clamps it. After every event the matrix is
 * reapplied and the view redrawn.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hands a TouchImageView's touches to its scale detector and, with one finger, pans the zoomed
 * image without uncovering the view. A touch that barely moves is a click.
 */
final class PanelTouchListener implements View.OnTouchListener {
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Movement threshold in pixels on each axis: a release closer than this to the press point
     * counts as a click.
     */
    private static final int CLICK = 3;

    final TouchImageView view;

    PanelTouchListener(TouchImageView view) {
        this.view = view;
    }

    /**
     * Moves the matrix back so the image covers the view where it can: an image wider than the
     * view keeps its edges outside it, a narrower one its left edge at the fitted offset.
     */
    static void keepInBounds(TouchImageView view) {
        view.matrix.getValues(view.matrixValues);
        float x = view.matrixValues[Matrix.MTRANS_X];
        float y = view.matrixValues[Matrix.MTRANS_Y];
        float width = view.imageWidth * view.currentZoom;
        float height = view.imageHeight * view.currentZoom;
        // With a view 400 wide, an image 200 wide at zoom 1 with x = 30 is centred, so dx = 100 -
        // 30 = 70. An image 800 wide with x = 50 is clamped to 0, so dx = -50.
        float dx = width < view.viewWidth ? (view.viewWidth - width) / 2 - x
                : Math.min(0, Math.max(view.viewWidth - width, x)) - x;
        float dy = height < view.viewHeight ? (view.viewHeight - height) / 2 - y
                : Math.min(0, Math.max(view.viewHeight - height, y)) - y;
        view.matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector is fed first, whatever the current mode.
        view.scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                view.lastPoint.set(x, y);
                view.startPoint.set(x, y);
                view.mode = DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored in any other mode, so after a finger lifts (mode NONE) the
                // remaining finger does not pan the image.
                if (view.mode == DRAG) {
                    view.matrix.postTranslate(x - view.lastPoint.x, y - view.lastPoint.y);
                    keepInBounds(view);
                    view.lastPoint.set(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                view.mode = NONE;
                if (Math.abs(x - view.startPoint.x) < CLICK && Math.abs(y - view.startPoint.y) < CLICK) view.performClick();
                break;
            // Lifting one of several fingers stops the drag until the next first-finger down, so
            // the remaining finger's position jump never pans the image.
            case MotionEvent.ACTION_POINTER_UP:
                view.mode = NONE;
                break;
        }
        view.setImageMatrix(view.matrix);
        view.invalidate();
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
