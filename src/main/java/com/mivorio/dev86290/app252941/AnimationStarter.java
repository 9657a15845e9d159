package com.mivorio.dev86290.app252941;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Starts an animation when run later. The view is held weakly, so a pending run does not keep it
 * alive.
 */
final class AnimationStarter
    implements Runnable
{
    private final Animation animation;
    private final WeakReference viewRef;

    public AnimationStarter(View target, Animation animation1)
    {
        viewRef = new WeakReference(target);
        animation = animation1;
    }

    public final void run()
    {
        View view = (View)viewRef.get();
        Animation animation1 = animation;
        // Skips a collected view and a GONE one (8).
        if(view != null && animation1 != null && view.getVisibility() != 8)
            view.startAnimation(animation1);
    }
}
