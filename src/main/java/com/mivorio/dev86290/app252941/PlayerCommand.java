/*
 * Commands a player can be sent; seeking to a position is the only one.
 */
package com.mivorio.dev86290.app252941;

public enum PlayerCommand {
    SEEK_TO
}
