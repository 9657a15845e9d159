/*
 * Pairs a bitmap with a display rotation and reports the size and transform of the turned image.
 * Width and height swap for quarter turns, and getRotateMatrix uses those swapped sizes to bring
 * the turned image back to the origin.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation (degrees, a multiple of 90) it is shown at.
 */
public final class BitmapHolder {
    Bitmap bitmap;
    private final int rotation;

    public BitmapHolder(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Reduced modulo 360, so 450 is kept as 90. A negative value stays negative, so -90 is
        // kept as -90.
        this.rotation = rotation % 360;
    }

    public int getRotation() {
        return rotation;
    }

    boolean isOrientationChanged() {
        // 90 gives 1 and 270 gives 3, both odd and so swapped, while 180 gives 2.
        return rotation / 90 % 2 != 0;
    }

    int getWidth() {
        return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
    }

    int getHeight() {
        return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
    }

    /**
     * Turns the bitmap about its centre and moves the result back to the origin.
     */
    Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(rotation);
            // For a 200x100 bitmap at 90 degrees, the centre (100,50) is moved to the origin and
            // rotated. It is then shifted to (50,100), half of the swapped 100x200 size.
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        return matrix;
    }
}
