/*
 * Mutable builder for AudioItem. Fields default to empty strings, a URI source type and zero
 * duration, or are copied from an existing item, and build passes the builder itself to the
 * AudioItem constructor. The audio service listeners copy the current item, change only its title
 * and build a replacement.
 */
package com.mivorio.dev86290.app252941;

public final class AudioItemBuilder
{
    public AudioItemBuilder()
    {
        id = "";
        title = "";
        artist = "";
        album = "";
        sourceType = SourceType.URI;
        url = "";
        artwork = "";
        duration = 0;
    }

    public AudioItemBuilder(AudioItem audioitem)
    {
        id = "";
        title = "";
        artist = "";
        album = "";
        sourceType = SourceType.URI;
        url = "";
        artwork = "";
        duration = 0;
        id = audioitem.id;
        title = audioitem.title;
        artist = audioitem.artist;
        sourceType = audioitem.sourceType;
        url = audioitem.url;
        album = audioitem.album;
        artwork = audioitem.artwork;
        duration = audioitem.duration;
    }

    public final AudioItem build()
    {
        return new AudioItem(this);
    }

    String id;
    String title;
    String artist;
    String album;
    SourceType sourceType;
    String url;
    String artwork;
    int duration;
}
