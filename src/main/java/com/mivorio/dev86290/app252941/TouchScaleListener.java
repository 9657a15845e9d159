package com.mivorio.dev86290.app252941;

/**
 * Applies a pinch by multiplying the stored scale by the gesture's factor, e.g. 2 × 1.5 = 3, and
 * clamping it between 0.9 and max zoom. It then zooms around the focus point.
 */
final class TouchScaleListener implements ScaleListener {
    final ImageViewTouch touchView;

    TouchScaleListener(ImageViewTouch imageViewTouch) {
        touchView = imageViewTouch;
    }

    @Override
    public final boolean onScale(float scale, float focusX, float focusY) {
        // Set so a long press after a pinch is not taken as a long click.
        touchView.scrolling = true;
        float target = touchView.scale * scale;
        target = Math.min(touchView.getMaxZoom(), Math.max(target, 0.9F));
        touchView.zoomTo(target, focusX, focusY);
        touchView.scale = Math.min(touchView.getMaxZoom(), Math.max(target, 0.9F));
        touchView.zoomDirection = 1;

        touchView.invalidate();
        return true;
    }
}
