/*
 * An ordering strategy for apps by usage; nothing is returned, so implementations reorder the list
 * they are given.
 */
package com.mivorio.dev86290.app252941;

import java.util.List;

/**
 * Orders a list of ScoredApp by the given UsageRecords.
 */
interface PackageSorter {
    void sortApps(List apps, List usageRecords);
}
