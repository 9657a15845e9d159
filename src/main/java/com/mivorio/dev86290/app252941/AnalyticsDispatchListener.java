package com.mivorio.dev86290.app252941;

import com.google.analytics.tracking.android.as;

final class AnalyticsDispatchListener
    implements as
{
    final AdAnalyticsTracker owner;

    AnalyticsDispatchListener(AdAnalyticsTracker owner)
    {
        this.owner = owner;
    }

    /**
     * Stores the inverse of optOut, so true switches AnalyticsSettings off for the owner's context.
     */
    public final void a(boolean optOut)
    {
        AnalyticsSettings.setEnabled(owner.context, !optOut);
    }
}
