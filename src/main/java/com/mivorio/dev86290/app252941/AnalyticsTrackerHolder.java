/*
 * Holds the one AdAnalyticsTracker instance that getInstance returns.
 */
package com.mivorio.dev86290.app252941;

final class AnalyticsTrackerHolder {
    public static final AdAnalyticsTracker instance = new AdAnalyticsTracker();
}
