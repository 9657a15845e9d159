/*
 * One queued icon load: the array index to read and the callback.
 */
package com.mivorio.dev86290.app252941;

final class IconRequest
{
    public int iconId;
    public DrawableCallback callback;
    final IconLoader owner;

    IconRequest(IconLoader owner)
    {
        this.owner = owner;
    }
}
