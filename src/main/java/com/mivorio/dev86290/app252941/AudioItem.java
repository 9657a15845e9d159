/*
 * Holds one playable entry, built through AudioItemBuilder or read from a Parcel, and answers by
 * its SourceType where its audio comes from. Items are compared by id through isSame.
 * writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package com.mivorio.dev86290.app252941;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a playlist. Its id is its url, so a stream item's id also names where its
 * metadata is read from.
 */
public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new AudioItemCreator();

    private static final AudioItem EMPTY = new AudioItemBuilder().build();

    String id;
    String title;
    String artist;
    String album;
    String url;
    String artwork;
    SourceType sourceType;
    int duration;
    /**
     * The builder constructor leaves these empty; the Parcel constructor reads them back from a
     * parceled item.
     */
    String description = "";
    String date = "";

    /**
     * Copies the builder's field values, so later changes to the builder do not reach the item.
     */
    AudioItem(AudioItemBuilder builder) {
        id = builder.id;
        title = builder.title;
        artist = builder.artist;
        album = builder.album;
        url = builder.url;
        artwork = builder.artwork;
        sourceType = builder.sourceType;
        duration = builder.duration;
    }

    AudioItem(Parcel parcel) {
        id = parcel.readString();
        title = parcel.readString();
        artist = parcel.readString();
        album = parcel.readString();
        url = parcel.readString();
        artwork = parcel.readString();
        // The type travels as its enum name, and valueOf rebuilds it.
        sourceType = SourceType.valueOf(parcel.readString());
        duration = parcel.readInt();
        description = parcel.readString();
        date = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(artist);
        parcel.writeString(album);
        parcel.writeString(url);
        parcel.writeString(artwork);
        parcel.writeString(sourceType.name());
        parcel.writeInt(duration);
        parcel.writeString(description);
        parcel.writeString(date);
    }

    public static AudioItem empty() {
        return EMPTY;
    }

    /**
     * Two items are the same episode when both exist and their ids match.
     */
    public static boolean isSame(AudioItem a, AudioItem b) {
        // Example: two items with equal ids but different titles are the same. A null on either
        // side is never the same, even when both are null.
        return a != null && b != null && a.id.equals(b.id);
    }

    public boolean isSame(AudioItem other) {
        return isSame(this, other);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getDate() {
        return date;
    }

    /**
     * In seconds; 0 when unknown.
     */
    public int getDuration() {
        return duration;
    }

    public SourceType getTrackType() {
        return sourceType;
    }

    /**
     * Returns the same value as getTrackType.
     */
    public SourceType getSource() {
        return sourceType;
    }

    public boolean isRemote() {
        return !sourceType.isLocal();
    }

    public boolean isLocalFile() {
        // RAW resources are not counted as local files here.
        return sourceType == SourceType.ASSET || sourceType == SourceType.FILE;
    }

    public boolean isRawResource() {
        return sourceType == SourceType.RAW;
    }

    public boolean isAsset() {
        return sourceType == SourceType.ASSET;
    }

    public boolean isUnsupported() {
        // No url, or an empty one, means there is nothing to play.
        return url == null || url.length() == 0;
    }

    /**
     * Only remote episodes can be downloaded; a live stream never ends, so it is not cacheable.
     */
    public boolean isCacheable() {
        return isRemote() && !sourceType.isLiveStream();
    }
}
