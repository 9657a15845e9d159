/*
 * Empty marker class with a package-private constructor; SingletonTokenHolder keeps its instance.
 */
package com.mivorio.dev86290.app252941;

public final class SingletonToken
{

    SingletonToken()
    {
    }
}
