// Stand-in for the Google Analytics v3 SDK's exception reporter (obfuscated name "s"): it reports
// nothing and hands every uncaught exception on to the previous handler.
package com.google.analytics.tracking.android;

import android.content.Context;

public class s implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public s(bn tracker, v serviceManager, Thread.UncaughtExceptionHandler previous, Context context) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (previous != null) previous.uncaughtException(thread, throwable);
    }
}
