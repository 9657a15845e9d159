/*
 * Process-wide tracker, returned by getInstance from AnalyticsTrackerHolder, that sends screen
 * views and events to the Google Analytics library. init must be called first: it fills analytics
 * and tracker only when enabled is true and the context is non-null, and the track methods check
 * both again, so with enabled false they do nothing. The first init that yields a tracker also
 * registers an AnalyticsDispatchListener, calls v.a().a(300) and installs a new s, built from
 * tracker and the previous default handler, as the default uncaught exception handler.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;

import com.google.analytics.tracking.android.ap;
import com.google.analytics.tracking.android.as;
import com.google.analytics.tracking.android.bn;
import com.google.analytics.tracking.android.s;
import com.google.analytics.tracking.android.v;

public final class AdAnalyticsTracker
{
    // Tracking is switched off; while false, init and the track calls do nothing.
    private static boolean enabled = false;
    Context context;
    private bn tracker;
    private ap analytics;

    AdAnalyticsTracker()
    {
    }

    public static AdAnalyticsTracker getInstance()
    {
        return AnalyticsTrackerHolder.instance;
    }

    public final void init(Context context)
    {
        // Read before context is set below, so the listener, the dispatch call and the crash
        // handler are installed only once, on the first init that produces a tracker.
        boolean firstInit = this.context == null;
        if(context != null && enabled)
        {
            this.context = context.getApplicationContext();
            analytics = ap.a(context);
            tracker = analytics.a("UA-00000000-0");
            tracker.a(true);
            tracker.b("3.2.9");
        }
        if(firstInit && tracker != null)
        {
            setDispatchListener(new AnalyticsDispatchListener(this));
            v.a().a(300);
            Thread.setDefaultUncaughtExceptionHandler(new s(tracker, v.a(), Thread.getDefaultUncaughtExceptionHandler(), this.context));
        }
    }

    public final void setDispatchListener(as listener)
    {
        if(analytics != null)
            analytics.a(listener);
    }

    public final void trackScreen(String screen)
    {
        if(tracker != null && enabled)
            tracker.c(screen);
    }

    public final void trackEvent(String category, String action, String label, Long value)
    {
        if(tracker != null && enabled)
        {
            // A null label becomes the package name string.
            if(label == null)
                label = "com.mivorio.dev86290.app252941";
            tracker.a(category, action, label, value);
        }
    }

    public final void setOptOut(boolean optOut)
    {
        if(analytics != null)
            analytics.b(optOut);
    }

    public final void sendBlankEvent()
    {
        trackEvent("", "", "", Long.valueOf(0L));
    }
}
