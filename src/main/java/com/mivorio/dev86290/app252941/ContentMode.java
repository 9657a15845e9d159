/*
 * Holds a single mode, so every feed item opens the same way.
 */
package com.mivorio.dev86290.app252941;

/**
 * What opening a feed item shows: the item's own content screen.
 */
public enum ContentMode {
    SHOW_RSS_CONTENT
}
