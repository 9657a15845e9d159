/*
 * A one-method callback, so a lambda can receive the scale steps.
 */
package com.mivorio.dev86290.app252941;

/**
 * Told of each step of a two-finger scale: the factor since the last step and the focus point.
 */
public interface ScaleListener {
    boolean onScale(float scale, float focusX, float focusY);
}
