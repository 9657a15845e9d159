/*
 * Three audio focus states, ranging from no focus to full focus.
 */
package com.mivorio.dev86290.app252941;

public enum FocusState {
    NoFocusNoDuck,
    NoFocusCanDuck,
    Focused
}
