/*
 * Plain record for one parsed configuration entry, tied to its ConfigParser; its strings start
 * empty and items starts as an empty list rather than null.
 */
package com.mivorio.dev86290.app252941;

import java.util.ArrayList;
import java.util.List;

final class ConfigEntry
{
    String name;
    String uri;
    String key;
    String label;
    List items;
    final ConfigParser owner;

    ConfigEntry(ConfigParser parser)
    {
        owner = parser;
        name = "";
        uri = "";
        key = "";
        label = "";
        items = new ArrayList();
    }
}
