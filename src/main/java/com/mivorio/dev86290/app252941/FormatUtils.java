/*
 * Stateless formatting helpers for the player's times and the download status line. Sizes are
 * always formatted in the US locale, while formatProgress applies the caller's format in the
 * default locale.
 */
package com.mivorio.dev86290.app252941;

import java.util.Locale;

/**
 * Times as "m:ss" (or "h:mm:ss"), and byte sizes and download progress for the status line.
 */
final class FormatUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private FormatUtils() {
    }

    static String formatMillis(int millis) {
        // Integer division drops the fraction, so 1999 ms shows as 0:01.
        return formatSeconds(millis / 1000);
    }

    static String formatSeconds(int seconds) {
        // Negative input shows as 0:00. For example, 3725 seconds gives 1:02:05 and 125 seconds
        // gives 2:05.
        if (seconds < 0) seconds = 0;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /**
     * The size with its unit, through the format, e.g. 1536 with "%.1f %s" gives "1.5 KB".
     */
    static String formatSize(long bytes, String format) {
        double size = bytes;
        int unit = 0;
        // Divides until the value is under 1024 or the unit is GB, so anything larger stays in GB:
        // 2048 GB shows as 2048.0 GB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, format, size, UNITS[unit]);
    }

    /**
     * Both sizes through a format with two string arguments, e.g. "1.0 MB of 2.0 MB".
     */
    static String formatProgress(long bytes, long total, String format) {
        return String.format(format, formatSize(bytes, "%.1f %s"), formatSize(total, "%.1f %s"));
    }

    /**
     * Kilobytes, so the sizes of large files fit a progress bar's int.
     */
    static int toProgressUnits(long bytes) {
        return (int) (bytes / 1024);
    }
}
