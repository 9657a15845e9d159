package com.mivorio.dev86290.app252941;

/**
 * What a parsed playlist file says of itself (ParseResult.info).
 */
public final class PlaylistInfo {
}
