/*
 * Lets callers cancel either info task without knowing which kind they hold.
 */
package com.mivorio.dev86290.app252941;

/**
 * A background load of an item's track info; AsyncTask's cancel(boolean) stops it.
 */
public interface TrackInfoTask {
    boolean cancel(boolean mayInterruptIfRunning);
}
