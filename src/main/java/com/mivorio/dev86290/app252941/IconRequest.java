package com.mivorio.dev86290.app252941;

/**
 * One queued load: an index into the icon array plus the callback that receives the result.
 */
final class IconRequest
{
    public int iconId;
    public DrawableCallback callback;
    final IconLoader owner;

    private IconRequest(IconLoader iconloader)
    {
        owner = iconloader;
    }

    IconRequest(IconLoader iconloader, byte byte0)
    {
        this(iconloader);
    }
}
