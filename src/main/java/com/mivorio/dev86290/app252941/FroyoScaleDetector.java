/*
 * Adapts the platform scale gesture detector to the app's ScaleDetector. Touch events pass
 * straight through, and each scale step is forwarded to the listener field inherited from
 * ScaleDetector.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The platform's ScaleGestureDetector (SDK 8 and later).
 */
final class FroyoScaleDetector extends ScaleDetector {
    private final ScaleGestureDetector detector;

    FroyoScaleDetector(Context context) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // With no listener the step counts as handled. Otherwise the listener's result
                // decides whether the platform detector takes the step as handled or keeps
                // accumulating the scale.
                return listener == null || listener.onScale(gesture.getScaleFactor(), gesture.getFocusX(), gesture.getFocusY());
            }
        });
    }

    @Override
    boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    boolean isInProgress() {
        return detector.isInProgress();
    }
}
