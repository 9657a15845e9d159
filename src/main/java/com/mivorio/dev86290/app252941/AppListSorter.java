package com.mivorio.dev86290.app252941;

/**
 * The owner of a PackageScoreSorter.
 */
final class AppListSorter {
}
