/*
 * Wraps a task in a runnable that reruns it every 500 ms on a Handler while the running flag is
 * set. Clearing running ends the chain after the current run.
 */
package com.mivorio.dev86290.app252941;

import android.os.Handler;

/**
 * A runnable that repeats every interval while running: it posts itself again each time it runs.
 */
final class CacheCallbackHolder {
    final Handler handler = new Handler();
    final long interval = 500L;
    final Runnable runnable;
    boolean running;

    CacheCallbackHolder(final Runnable task) {
        runnable = new Runnable() {
            public void run() {
                task.run();
                if (running) handler.postDelayed(this, interval);
            }
        };
    }
}
