/*
 * Runnable that starts an animation on a view when run, holding the view only weakly so that a
 * pending task does not keep the view alive.
 */
package com.mivorio.dev86290.app252941;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter
    implements Runnable
{
    private final Animation animation;
    private final WeakReference viewRef;

    public AnimationStarter(View target, Animation animation)
    {
        viewRef = new WeakReference(target);
        this.animation = animation;
    }

    public final void run()
    {
        View view = (View)viewRef.get();
        // Skips a collected view and a GONE one.
        if(view != null && animation != null && view.getVisibility() != View.GONE)
            view.startAnimation(animation);
    }
}
