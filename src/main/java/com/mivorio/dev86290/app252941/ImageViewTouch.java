/*
 * A zoomable image view that feeds every touch to a pinch detector and, when no pinch is under
 * way, to a gesture detector, then snaps the scale back into range when a finger lifts. init must
 * run before touches arrive, since it builds both detectors. computeZoom steps the zoom through
 * fixed levels using the zoomStep set by setImageBitmap.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewTouchBase {

	public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    protected TouchGestureListener gestureListener;
	protected TouchScaleListener scaleListener;
    ScaleDetector scaleDetector;
    protected GestureDetector gestureDetector;

	protected boolean scrolling;
	protected int touchSlop;

	protected float zoomStep;
	protected float scale;

    protected int zoomDirection;
    
    /**
     * With maxZoom 3, setImageBitmap makes zoomStep 1. From 1, 1 + 2 fits, giving 2. From 2, 2 + 2
     * exceeds 3, so the direction flips and 3 is returned. The next call resets the direction and
     * returns 1, giving the cycle 1, 2, 3, 1.
     */
    protected final float computeZoom(final float normalizedScale, final float maxZoom) {
    	float newScale = maxZoom;
    	if (zoomDirection == 1) { // zoom in
    		if (normalizedScale + zoomStep * 2 <= maxZoom) { 
    			newScale = normalizedScale + zoomStep; 
    		} else {
    			// flip direction
    			zoomDirection = -1;
    		}
    	} else {
    		// zoom out
    		zoomDirection = 1;
    		newScale = 1f;
    	}
    	return newScale;
    }
	
    /**
     * Logs that a long press became a long click.
     */
    static void onLongPressHandled() {
        Log.d("ImageViewTouch", "long press handled as a long click");
    }

    @Override
    protected final void init() {
        super.init();
        touchSlop = ViewConfiguration.getTouchSlop();
        gestureListener = new TouchGestureListener(this);
        scaleListener = new TouchScaleListener(this);
        Context context = getContext();
        // pick the scale detector implementation for the platform version
        ScaleDetector detector;
        // Build.VERSION.SDK is the API level as a string. Below 8 the Eclair detector is used;
        // from 8 on the Froyo detector is used and the gesture detector also ignores multitouch.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
        	detector = new EclairScaleDetector(context);
        } else {
        	detector = new FroyoScaleDetector(context);
        }
        detector.listener = scaleListener;
        scaleDetector = detector;
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
        	gestureDetector = new GestureDetector(getContext(), gestureListener);
        } else {
        	gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
        }
        scale = 1;
        zoomDirection = 1;
    }
    
    @Override
    protected final void onZoom(float scale) {
    	super.onZoom(scale);
    	// scale keeps only zooms made outside a pinch.
    	if (!scaleDetector.isInProgress()) this.scale = scale;
    }
    
    @Override
    public final void setImageBitmap(BitmapHolder bitmap, boolean resetSupp) {
    	super.setImageBitmap(bitmap, resetSupp);
    	zoomStep = getMaxZoom() / 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	scaleDetector.onTouchEvent(event);
    	// The gesture detector is skipped during a pinch so two-finger moves are not also read as
    	// scrolls or flings.
    	if (! scaleDetector.isInProgress()) {
    		gestureDetector.onTouchEvent(event);
    	}
    	
    	switch (event.getAction() & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    	case MotionEvent.ACTION_POINTER_DOWN:
    		scrolling = false;
    		break;
    		
    	case MotionEvent.ACTION_UP:
    	case MotionEvent.ACTION_POINTER_UP:
    		// check for max / min zoom
    		if (getScale() < 1f) {
                zoomTo(1f, 50);
    		}
    		if (getScale() > getMaxZoom()) {
                zoomTo(getMaxZoom(), 500);
    		}
    		break;
    	}
    	
    	// Returning true for every event, including ACTION_DOWN, keeps the rest of each gesture
    	// coming to this view.
    	return true;
    }
}
