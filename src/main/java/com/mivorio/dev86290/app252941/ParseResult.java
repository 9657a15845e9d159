/*
 * Plain holder for a parse outcome: validity flag, entry list and playlist info.
 */
package com.mivorio.dev86290.app252941;

import java.util.List;

public final class ParseResult {
    public boolean valid;
    public List entries;
    public PlaylistInfo info;
}
