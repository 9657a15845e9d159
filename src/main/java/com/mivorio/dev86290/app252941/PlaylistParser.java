/*
 * Contract for playlist parsers: parse reads a byte stream and its content metadata into a
 * ParseResult, and the other methods read or reset parser state.
 */
package com.mivorio.dev86290.app252941;

import java.io.ByteArrayInputStream;
import java.util.List;

public interface PlaylistParser {
    public ParseResult parse(ByteArrayInputStream is, String contentType,
                             String mediaType, String charSet, PlaylistType playlistType,
                             String referer);
    
    public List getEntries();
    
    public boolean isValid();
    
    public void reset();
    
}
