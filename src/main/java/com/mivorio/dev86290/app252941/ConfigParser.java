package com.mivorio.dev86290.app252941;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a plain configuration text into entries: a line "[name]" starts an entry, and
 * "key = value" lines set its uri, key and label; any other key's value joins its items.
 */
final class ConfigParser {
    List parse(String text) {
        List entries = new ArrayList();
        ConfigEntry entry = null;
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                entry = new ConfigEntry(this, (byte) 0);
                entry.name = line.substring(1, line.length() - 1).trim();
                entries.add(entry);
            } else if (entry != null && line.indexOf('=') > 0) {
                String name = line.substring(0, line.indexOf('=')).trim();
                String value = line.substring(line.indexOf('=') + 1).trim();
                if (name.equals("uri")) entry.uri = value;
                else if (name.equals("key")) entry.key = value;
                else if (name.equals("label")) entry.label = value;
                else entry.items.add(value);
            }
        }
        return entries;
    }
}
