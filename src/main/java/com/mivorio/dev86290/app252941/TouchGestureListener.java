package com.mivorio.dev86290.app252941;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns gestures on an ImageViewTouch into zoom, pan, fling, click and long-click actions. Double
 * tap and pinch share the view's stored scale, and the scale listener's scrolling flag decides
 * whether a long press becomes a long click.
 */
final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ImageViewTouch touchView;

    TouchGestureListener(ImageViewTouch imageViewTouch) {
        super();
        touchView = imageViewTouch;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        float scale = touchView.getScale();
        float target = touchView.computeZoom(scale, touchView.getMaxZoom());
        // Clamps to the range from 0.9 to max zoom, e.g. 0.5 becomes 0.9 and anything above max
        // becomes max.
        target = Math.min(touchView.getMaxZoom(), Math.max(target, 0.9F));
        // Stored so a following pinch scales from this value.
        touchView.scale = target;
        touchView.animateZoomTo(touchView.scale, e.getX(), e.getY(), 200F);
        touchView.invalidate();
        return super.onDoubleTap(e);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
        boolean handled = false;
        // Only single-finger flings outside a pinch are handled; e1 can be null, as in onScroll.
        // Velocity is divided by 3, e.g. 900 px/s becomes 300.
        if(e1 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1)
            if(!touchView.scaleDetector.isInProgress()) {
                touchView.startFling(velocityX / 3F, velocityY / 3F);
                touchView.invalidate();
                handled = super.onFling(e1, e2, velocityX, velocityY);
            }
        return handled;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        super.onLongPress(e);

        // A long press acts as a long click only when the user has not pinch-zoomed;
        // TouchScaleListener sets scrolling.
        if (!touchView.scrolling) {
            touchView.performLongClick();
            ImageViewTouch.onLongPressHandled();
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                  float distanceY) {
        boolean handled = false;

        // Both events are needed, and a pinch in progress or a second finger leaves the image
        // alone.
        if (e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
            // Panning happens only when zoomed, that is, when scale is not exactly 1.
            if (!touchView.scaleDetector.isInProgress() && touchView.getScale() != 1.0F) {
                touchView.panBy(-distanceX, -distanceY);
                touchView.invalidate();
                handled = super.onScroll(e1, e2, distanceX, distanceY);
            }
        }
        return handled;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // performClick returns true when a click listener ran, and otherwise the default handling
        // applies.
        if(touchView.performClick())
            return true;
        else
            return super.onSingleTapConfirmed(e);
    }
}
