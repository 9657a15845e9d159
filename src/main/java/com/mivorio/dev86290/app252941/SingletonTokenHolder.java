/*
 * Holds the single SingletonToken, created when this class first loads.
 */
package com.mivorio.dev86290.app252941;

final class SingletonTokenHolder {
    public static final SingletonToken instance = new SingletonToken();
}
