/*
 * Holds seven stream statistics that never change after construction. parse turns the text of a
 * statistics page into one of these. empty() returns a single shared instance whose counts are all
 * zero, and parse returns that same instance on any failure, so callers can compare it by
 * identity.
 */
package com.mivorio.dev86290.app252941;

/**
 * The statistics a SHOUTcast server gives of its stream.
 */
public final class Station {
    /**
     * The one instance returned for every failed load or parse.
     */
    private static final Station EMPTY = new Station(0, 0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String currentSong;

    Station(int currentListeners, int status, int peakListeners, int maxListeners, int uniqueListeners, int bitrate, String currentSong) {
        this.currentListeners = currentListeners;
        this.status = status;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.currentSong = currentSong;
    }

    public static Station empty() {
        return EMPTY;
    }

    /**
     * Reads the body of a SHOUTcast /7.html page: "current,status,peak,max,unique,bitrate,song"
     * inside html tags; the song may itself hold commas. Anything else gives empty().
     */
    static Station parse(String page) {
        // Strips tags, trims, then splits into at most seven parts, so everything after the sixth
        // comma stays in the song. For example, "<body>12,1,40,100,9,128,Artist - Song,
        // Live</body>" gives 12 current, status 1, peak 40, max 100, 9 unique, 128 bitrate and the
        // song "Artist - Song, Live".
        String[] fields = page.replaceAll("<[^>]*>", "").trim().split(",", 7);
        // Pages with fewer than six commas, such as error text, are not statistics.
        if (fields.length < 7) return EMPTY;
        try {
            // Each number is trimmed before parsing, so spaces around commas are allowed. Any
            // value that is not an integer gives EMPTY.
            return new Station(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
                    Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
                    Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6].trim());
        } catch (NumberFormatException e) {
            return EMPTY;
        }
    }

    public String getCurrentSong() {
        return currentSong;
    }

    public int getStatus() {
        return status;
    }

    public int getCurrentListeners() {
        return currentListeners;
    }

    public int getUniqueListeners() {
        return uniqueListeners;
    }

    public int getPeakListeners() {
        return peakListeners;
    }

    public int getMaxListeners() {
        return maxListeners;
    }

    public int getBitrate() {
        return bitrate;
    }
}
