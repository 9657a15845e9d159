package com.mivorio.dev86290.app252941;

import com.google.analytics.tracking.android.as;

final class AnalyticsDispatchListener
    implements as
{
    final AdAnalyticsTracker owner;

    AnalyticsDispatchListener(AdAnalyticsTracker adanalyticstracker)
    {
        owner = adanalyticstracker;
    }

    /**
     * Stores the inverse of flag, so true switches AnalyticsSettings off for the owner's context.
     */
    public final void a(boolean flag)
    {
        AnalyticsSettings.setEnabled(owner.context, flag ^ true);
    }
}
