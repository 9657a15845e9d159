/*
 * Sets out the two calls a concrete detector must answer. The listener field is package visible,
 * so callers in this package can set it.
 */
package com.mivorio.dev86290.app252941;

import android.view.MotionEvent;

/**
 * Detects two-finger scaling in a view's touch events and tells its listener.
 */
abstract class ScaleDetector {
    ScaleListener listener;

    abstract boolean onTouchEvent(MotionEvent event);

    abstract boolean isInProgress();
}
