/*
 * Collects tags one setter at a time. Each setter returns the builder so calls can be chained, and
 * build makes the AudioMetadata.
 */
package com.mivorio.dev86290.app252941;

public final class AudioMetadataBuilder {
    String title;
    String artist;
    String album;
    String year;
    String duration;
    String genre;

    public AudioMetadataBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AudioMetadataBuilder setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    public AudioMetadataBuilder setAlbum(String album) {
        this.album = album;
        return this;
    }

    public AudioMetadataBuilder setYear(String year) {
        this.year = year;
        return this;
    }

    public AudioMetadataBuilder setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public AudioMetadataBuilder setGenre(String genre) {
        this.genre = genre;
        return this;
    }

    /**
     * Tags that are all missing give AudioMetadata.empty().
     */
    public AudioMetadata build() {
        // Example: calling only setGenre with a value gives a new object with just genre set.
        // Calling no setter, or passing null to every setter, gives the shared empty instance.
        if (title == null && artist == null && album == null && year == null && duration == null && genre == null) {
            return AudioMetadata.empty();
        }
        return new AudioMetadata(this);
    }
}
