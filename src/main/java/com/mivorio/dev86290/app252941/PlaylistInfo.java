package com.mivorio.dev86290.app252941;

/**
 * What a parsed playlist file says of itself.
 */
public final class PlaylistInfo {
    public String title = "";
    public PlaylistType type;
}
