/*
 * Fifteen playlist statuses covering loading, expanding and saving with their cancelled and error
 * outcomes; SwitchMaps numbers the three error values.
 */
package com.mivorio.dev86290.app252941;

public enum PlaylistStatus {
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    EXPANDING,
    EXPANDED,
    SAVING,
    SAVED,
    CANCELLED_LOADING,
    CANCELLED_EXPANDING,
    CANCELLED_SAVING,
    ERROR_LOADING,
    ERROR_EXPANDING,
    ERROR_SAVING,
    UNKNOWN;
}
