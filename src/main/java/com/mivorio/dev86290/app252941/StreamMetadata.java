package com.mivorio.dev86290.app252941;

/**
 * Result of one metadata lookup, with both fields starting empty rather than null.
 */
final class StreamMetadata {
    public String streamTitle;
    public String streamName;

    StreamMetadata() {
        streamTitle = "";
        streamName = "";
    }
}
