/*
 * An interface with no defaults, so an implementer must answer both the reset call and the
 * next-fallback call.
 */
package com.mivorio.dev86290.app252941;

import android.view.View;

/**
 * Told by an ad provider when its ad could not be shown, so the next one can be tried.
 */
interface ViewListener {
    void resetFallbacks();

    void showNextFallback(View view);
}
