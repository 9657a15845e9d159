package com.mivorio.dev86290.app252941;

import java.util.List;

/**
 * Sorts a list of apps by how much and how lately they were used, through its PackageSorter.
 */
final class AppListSorter {
    final PackageSorter sorter = new PackageScoreSorter(this, (byte) 0);

    void sort(List apps, List usageRecords) {
        sorter.sortApps(apps, usageRecords);
    }
}
