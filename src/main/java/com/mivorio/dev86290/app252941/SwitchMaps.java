/*
 * Switch lookup tables from enum ordinals to case numbers. The three PlaylistStatus error values
 * map to 1 to 3, the three RepeatMode values map to 1 to 3, and other slots stay 0. Each store is
 * guarded by NoSuchFieldError, so a constant absent at run time leaves its slot at 0.
 */
package com.mivorio.dev86290.app252941;

final class SwitchMaps {
    static final int[] playlistStatusCases = new int[PlaylistStatus.values().length];
    static final int[] repeatModeCases;

    static  {
        try {
            playlistStatusCases[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            playlistStatusCases[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            playlistStatusCases[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
        repeatModeCases = new int[RepeatMode.values().length];
        try {
            repeatModeCases[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            repeatModeCases[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            repeatModeCases[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
    }
}
