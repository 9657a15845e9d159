/*
 * Watches a panel's animation and takes the panel out of layout when the animation ends; start and
 * repeat events are ignored.
 */
package com.mivorio.dev86290.app252941;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a SlidingPanel once its closing animation ends.
 */
final class PanelAnimationListener implements Animation.AnimationListener {
    final SlidingPanel panel;

    PanelAnimationListener(SlidingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the closed panel takes no space and receives no touches.
        panel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
