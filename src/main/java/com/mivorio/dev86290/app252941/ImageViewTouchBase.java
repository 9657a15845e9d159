/*
 * Every matrix set on the view is the base matrix followed by the supplementary one, which keeps
 * fitting and user zoom apart. show rebuilds the base matrix for each bitmap, while zooms, pans
 * and flings change only the supplementary one and then re-centre. Animated zooms and flings are
 * runnables on the view's handler that call zoomTo or panBy once per frame. A bitmap set before
 * layout is handed to a posted ViewStateRunnable and shown once the view has a width.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows a bitmap, turned by its rotation, fitted into the view (the base
 * matrix) and then zoomed and panned by the user (the supplementary matrix). The image is kept
 * centred when smaller than the view, and its edges inside the view when larger.
 */
public abstract class ImageViewTouchBase extends ImageView {
    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    protected final Handler handler = new Handler();
    protected BitmapHolder bitmapHolder;
    /**
     * Recomputed by show for every bitmap; it is 1 when there is no bitmap.
     */
    protected float maxZoom = 1f;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Called after each zoom step with the new scale.
     */
    protected void onZoom(float scale) {
        invalidate();
    }

    /**
     * Shows the holder's bitmap; before the view has a size, this waits for its layout.
     */
    public void setImageBitmap(BitmapHolder holder, boolean resetSupp) {
        if (getWidth() <= 0) {
            // Before the first layout the width is 0 and the fit in show would divide by it, so
            // showing waits for posted work that runs after layout.
            post(new ViewStateRunnable(this, holder, resetSupp));
        } else {
            show(holder, resetSupp);
        }
    }

    /**
     * ViewStateRunnable's call after the layout: the bitmap goes through setImageBitmap again, so
     * a subclass sees the image's own max zoom on this path too.
     */
    void applyBitmap(Bitmap bitmap, int rotation, boolean resetSupp) {
        BitmapHolder holder = new BitmapHolder(bitmap, rotation);
        if (getWidth() > 0) setImageBitmap(holder, resetSupp); else show(holder, resetSupp);
    }

    private void show(BitmapHolder holder, boolean resetSupp) {
        Bitmap bitmap = holder.bitmap;
        super.setImageBitmap(bitmap);
        bitmapHolder = holder;
        baseMatrix.reset();
        if (bitmap != null) {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            // The smaller of the two ratios, each capped at 3: a 100x50 image in a 600x400 view
            // gets 3, and a 1200x800 image gets 0.5.
            float fit = Math.min(Math.min(viewWidth / bitmapHolder.getWidth(), 3f), Math.min(viewHeight / bitmapHolder.getHeight(), 3f));
            baseMatrix.postConcat(bitmapHolder.getRotateMatrix());
            baseMatrix.postScale(fit, fit);
            baseMatrix.postTranslate((viewWidth - bitmapHolder.getWidth() * fit) / 2f, (viewHeight - bitmapHolder.getHeight() * fit) / 2f);
            // Four times the larger image-to-view ratio, but never below 1: a 2400x1600 image in a
            // 600x400 view allows a zoom of 16, and a 300x200 image allows 2.
            maxZoom = Math.max(1f, Math.max(bitmapHolder.getWidth() / viewWidth, bitmapHolder.getHeight() / viewHeight) * 4f);
        } else {
            maxZoom = 1f;
        }
        // Without a reset, the user's zoom and pan carry over to the new bitmap.
        if (resetSupp) suppMatrix.reset();
        setImageMatrix(getImageViewMatrix());
    }

    protected Matrix getImageViewMatrix() {
        // One matrix instance is reused, so the result is valid only until the next call.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // Only the x scale is read. zoomTo scales both axes by the same factor, and pans leave the
        // scale unchanged.
        return matrixValues[Matrix.MSCALE_X];
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * Zooms to scale (at most the maximum) about the point.
     */
    protected void zoomTo(float scale, float centerX, float centerY) {
        if (scale > maxZoom) scale = maxZoom;
        // A relative factor: going from a scale of 2 to 3 posts 1.5.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center();
        onZoom(getScale());
    }

    /**
     * Zooms to scale about the view's centre over the duration.
     */
    protected void zoomTo(float scale, float durationMs) {
        animateZoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    protected void animateZoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final long start = System.currentTimeMillis();
        final float from = getScale();
        handler.post(new Runnable() {
            public void run() {
                // Elapsed time is clamped to the duration, so the last frame lands exactly on the
                // target scale; halfway through a zoom from 1 to 3, the scale is 2.
                float t = Math.min(durationMs, System.currentTimeMillis() - start);
                zoomTo(from + (scale - from) * (t / durationMs), centerX, centerY);
                if (t < durationMs) handler.post(this);
            }
        });
    }

    protected void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
        center();
    }

    /**
     * Pans on with the speed (pixels a second), slowing down to a stop within a second.
     */
    protected void startFling(final float velocityX, final float velocityY) {
        final long start = System.currentTimeMillis();
        handler.post(new Runnable() {
            long last = start;

            public void run() {
                long now = System.currentTimeMillis();
                // Speed falls linearly to zero over one second. At 1000 px/s, half a second in, a
                // 16 ms frame moves about 8 px.
                float remaining = Math.max(0f, 1f - (now - start) / 1000f);
                float seconds = (now - last) / 1000f;
                last = now;
                panBy(velocityX * remaining * seconds, velocityY * remaining * seconds);
                if (remaining > 0f) handler.postDelayed(this, 16);
            }
        });
    }

    private void center() {
        if (bitmapHolder == null || bitmapHolder.bitmap == null) return;
        RectF rect = new RectF(0, 0, bitmapHolder.bitmap.getWidth(), bitmapHolder.bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float dx = shift(rect.left, rect.right, getWidth());
        float dy = shift(rect.top, rect.bottom, getHeight());
        if (dx != 0 || dy != 0) {
            suppMatrix.postTranslate(dx, dy);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * The shift that centres a span smaller than the view, or closes the gap at an edge of a
     * larger one.
     */
    private static float shift(float start, float end, float size) {
        // A span 0..200 in a 400-wide view shifts by 100 to 100..300. A span -50..700, which
        // covers both edges, stays where it is.
        if (end - start < size) return (size - (end - start)) / 2f - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}
