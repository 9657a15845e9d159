package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Class used to override a LinearLayout. This allow us to animate the view up and down the screen
 * 
 */
public class SlidingPanel extends LinearLayout {
	// number of milliseconds it takes to fully open or close the drawer
	private int animDuration = 300;

	// flag for whether or not the drawer is currently open
	private boolean open = false;

	// fade in - fade out animation
	private Animation fadeAnimation = null;

	// listener attached to the closing animation
	Animation.AnimationListener animationListener = new PanelAnimationListener(this);

	/**
	 * Our own LinearLayout that support animation to slide up or down
	 * 
	 * @param cContext
	 * @param attrSet
	 */
	public SlidingPanel(Context cContext, AttributeSet attrSet)
	{
		super(cContext, attrSet);

		// get the animation duration from the layout attributes
		TypedArray slideATypedArray = cContext.obtainStyledAttributes(attrSet, R.styleable.SlidingPanel, 0, 0);
		// Duration comes from the first attribute of the SlidingPanel styleable, defaulting to 300
		// ms when the layout does not set it.
		animDuration = slideATypedArray.getInt(0, 300);
		// The TypedArray goes back to the framework for reuse, so it must not be read after this
		// call.
		slideATypedArray.recycle();

		// load the fade in - fade out animation
		this.fadeAnimation = AnimationUtils.loadAnimation(cContext, R.anim.fade);

		String sDebug = "SlidingPanel construct isOpen: " + open;
	}

	/**
	 * Set the open state of the panel
	 * 
	 * @param bVisible true if it should be open
	 * @param bAnimate false if the panel should immediately appear/disappear
	 */
	public final void setOpen(boolean bVisible, boolean bAnimate) {
		// Asking for the state the panel already has does nothing, so no animation is restarted.
		if (bVisible == open) {
			return;
		}
		Rect cRect = new Rect();

		// This is false when no part of the panel is on screen; it decides below whether closing
		// is animated.
		boolean bIsVisible = this.getLocalVisibleRect(cRect);
		String sDebug = " display bVisible: " + bVisible + " View vis: " + bIsVisible + "rect " + cRect;
		TranslateAnimation translation = null;  
		// Passing true makes the children share the set's interpolator, so the accelerate curve
		// applies to both the slide and the fade.
		AnimationSet animAnimationSet = new AnimationSet(true);

		// The state flips before any animation runs, so a call made mid-animation compares against
		// the new state.
		open = bVisible;
		if (open) {
			// create layout parameters: match the parent's width, wrap the height
			final RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// set the layout to the bottom
			this.setLayoutParams(rlLayoutParams);
			// make sure the View is visible to the users
			this.setVisibility(View.VISIBLE);
			// The open slide starts one panel height below its bottom-aligned resting place and
			// ends in place.
			if (bAnimate == true) {
				// animate
				translation = new TranslateAnimation(0, 0, this.getHeight(), 0);
			}
		} else {
			if ((bAnimate == true) && (bIsVisible == true)) {
				// animate
				translation = new TranslateAnimation(0, 0, 0, this.getHeight());
				// Only the closing slide gets the listener; opening needs no follow-up.
				translation.setAnimationListener(this.animationListener);

				animAnimationSet.addAnimation(this.fadeAnimation);
			} else {
				// Without animation, or when already off screen, the panel hides at once, and GONE
				// also frees its layout space.
				this.setVisibility(View.GONE);
			}
		}
		
		if (bAnimate == true) {
			// Closing with animation requested on an off-screen panel leaves this null, so nothing
			// is started.
			if (null != translation) {
				animAnimationSet.addAnimation(translation);
				// apply our duration setting
				animAnimationSet.setDuration(this.animDuration);
				animAnimationSet.setInterpolator(new AccelerateInterpolator(1));
				this.startAnimation(animAnimationSet);

			}		
		}
	}

}
