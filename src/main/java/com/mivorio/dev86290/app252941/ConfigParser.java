package com.mivorio.dev86290.app252941;

/**
 * The owner that builds ConfigEntry objects.
 */
final class ConfigParser {
}
