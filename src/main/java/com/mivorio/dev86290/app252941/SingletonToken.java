package com.mivorio.dev86290.app252941;

public final class SingletonToken
{

    private SingletonToken()
    {
    }

    /**
     * Package-private entry for SingletonTokenHolder; the byte argument is ignored.
     */
    SingletonToken(byte b)
    {
        this();
    }
}
