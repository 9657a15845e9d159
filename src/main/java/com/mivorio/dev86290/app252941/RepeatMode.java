/*
 * The three repeat settings, from no repeat through one track to the whole list.
 */
package com.mivorio.dev86290.app252941;

public enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}
