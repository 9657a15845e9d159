/*
 * Holds one file's tags, made only through AudioMetadataBuilder; every field is final, so an
 * instance never changes after it is built.
 */
package com.mivorio.dev86290.app252941;

/**
 * Tags read from an audio file; a tag the file lacks is null.
 */
public final class AudioMetadata {
    /**
     * Built from a fresh builder, so every tag is null; build returns this same instance when no
     * tag was set.
     */
    private static final AudioMetadata EMPTY = new AudioMetadata(new AudioMetadataBuilder());

    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;

    AudioMetadata(AudioMetadataBuilder builder) {
        title = builder.title;
        artist = builder.artist;
        album = builder.album;
        year = builder.year;
        duration = builder.duration;
        genre = builder.genre;
    }

    public static AudioMetadata empty() {
        return EMPTY;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }
}
