/*
 * Turns raw multi-touch events into scale callbacks for the inherited listener. A second finger
 * going down records the starting span. Each move reports the new span divided by the last one,
 * together with the midpoint of the first two pointers. A lifted finger or a cancel ends the
 * gesture.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Scale detection from the touch events themselves, for platforms without ScaleGestureDetector:
 * while two fingers are down, each move scales by the change of the distance between them,
 * about their midpoint.
 */
final class EclairScaleDetector extends ScaleDetector {
    private boolean inProgress;
    private float previousSpan;

    EclairScaleDetector(Context context) {
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    previousSpan = span(event);
                    // A zero span, with both fingers at one point, starts no gesture, because
                    // later ratios would divide by it.
                    inProgress = previousSpan > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float span = span(event);
                    if (span > 0 && listener != null) {
                        // Each ratio is relative to the previous move, so spans of 100, 120 and
                        // 150 give factors 1.2 and 1.25, which is 1.5 overall.
                        listener.onScale(span / previousSpan, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        previousSpan = span;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any one finger ends the gesture even when two remain. A new gesture
                // starts only on a pointer down that leaves exactly two pointers.
                inProgress = false;
                break;
        }
        return true;
    }

    @Override
    boolean isInProgress() {
        return inProgress;
    }
}
