/*
 * Holds one playlist's episodes and its play state, and saves all of it as a single JSON object.
 * toJson writes that object, the private JSON constructor reads it back, and parcelling carries
 * the same JSON as a string. moveToNext and moveToPrevious change only the current index,
 * following the play order and the repeat mode. Two playlists can be compared by id with
 * isSamePlaylist, or by id and contents with isIdentical.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * An ordered list of episodes with a current index, a play order and a repeat mode. Its id is
 * the base file name ("folder/name"), the same for every version of one playlist.
 */
public final class Playlist implements Parcelable {
    /**
     * Parcelling round-trips through the JSON string, so anything toJson does not write is lost
     * across a parcel. Malformed JSON fails with an IllegalStateException instead of producing an
     * empty playlist.
     */
    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        public Playlist createFromParcel(Parcel parcel) {
            try {
                return new Playlist(new JSONObject(parcel.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    /**
     * One generator shared by all playlists for shuffle picks.
     */
    private static final Random random = new Random();

    final String id;
    final String name;
    String episodeActivity = "";
    /**
     * Defaults to the folder part of the id, so a playlist with the id "shows/news" is owned by
     * "shows".
     */
    String ownerName;
    PlaylistSource source = PlaylistSource.MANUAL;
    PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    RepeatMode repeatMode = RepeatMode.OFF;
    /**
     * -1 means there is no current item; getItem and getItemUri then return null and an empty
     * string.
     */
    int currentIndex = -1;
    int trackPosition;
    PlayerState playerState = PlayerState.Stopped;
    final List<AudioItem> items = new ArrayList<AudioItem>();

    Playlist(String id, String name) {
        this.id = id;
        this.name = name;
        // Must come after the id is assigned, because getFolder reads id.
        ownerName = getFolder();
    }

    /**
     * The playlist a PlaylistStore has loaded.
     */
    Playlist(PlaylistStore store, Context context) {
        this(store.json);
    }

    private Playlist(JSONObject json) {
        // A missing id or name becomes an empty string. Every other field falls back to its
        // default, so the owner name stays the folder of the id read here.
        this(json.optString("id"), json.optString("name"));
        episodeActivity = json.optString("episodeActivity");
        ownerName = json.optString("ownerName", ownerName);
        // valueOf throws IllegalArgumentException for an unknown name, so a saved enum value that
        // is not recognised stops the load instead of falling back to the default.
        source = PlaylistSource.valueOf(json.optString("source", source.name()));
        playOrder = PlayOrder.valueOf(json.optString("playOrder", playOrder.name()));
        repeatMode = RepeatMode.valueOf(json.optString("repeatMode", repeatMode.name()));
        // An absent key gives -1 here and 0 for trackPosition on the next line.
        currentIndex = json.optInt("currentIndex", -1);
        trackPosition = json.optInt("trackPosition");
        playerState = PlayerState.valueOf(json.optString("playerState", playerState.name()));
        JSONArray array = json.optJSONArray("items");
        // A missing items array leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            AudioItemBuilder builder = new AudioItemBuilder();
            builder.id = entry.optString("id");
            builder.title = entry.optString("title");
            builder.artist = entry.optString("artist");
            builder.album = entry.optString("album");
            builder.url = entry.optString("url");
            builder.artwork = entry.optString("artwork");
            builder.sourceType = SourceType.valueOf(entry.optString("sourceType", SourceType.URI.name()));
            builder.duration = entry.optInt("duration");
            AudioItem item = builder.build();
            // The description and date are set on the built item itself, not through the builder.
            item.description = entry.optString("description");
            item.date = entry.optString("date");
            items.add(item);
        }
    }

    JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (AudioItem item : items) {
            array.put(new JSONObject().put("id", item.id).put("title", item.title).put("artist", item.artist)
                    .put("album", item.album).put("url", item.url).put("artwork", item.artwork)
                    .put("sourceType", item.sourceType.name()).put("duration", item.duration)
                    .put("description", item.description).put("date", item.date));
        }
        // The keys written here match those the JSON constructor reads; a new field has to be
        // added in both places.
        return new JSONObject().put("id", id).put("name", name).put("episodeActivity", episodeActivity)
                .put("ownerName", ownerName).put("source", source.name()).put("playOrder", playOrder.name())
                .put("repeatMode", repeatMode.name()).put("currentIndex", currentIndex)
                .put("trackPosition", trackPosition).put("playerState", playerState.name()).put("items", array);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        try {
            parcel.writeString(toJson().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The playlist is built from the track arrays when they name any file.
     */
    public static boolean isExpandable(Context context) {
        return context.getResources().getStringArray(R.array.Podcast4559_track_files).length > 0;
    }

    public static void logComparison() {
        Log.d("Playlist", "comparing the service's playlist with the screen's");
    }

    public int getCount() {
        return items.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    public String getFolder() {
        int slash = id.lastIndexOf('/');
        // Everything before the last slash. An id with no slash, or with a slash only at the
        // start, has no folder: "/name" gives an empty string.
        return slash > 0 ? id.substring(0, slash) : "";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The item at index, or null when there is none.
     */
    public AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    public String getItemUri(int index) {
        // An invalid index gives an empty string rather than null.
        return isValidIndex(index) ? items.get(index).getUrl() : "";
    }

    public String getOwnerClassName() {
        return episodeActivity;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public PlayOrder getPlayOrder() {
        return playOrder;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public int getTrackPosition() {
        return trackPosition;
    }

    public int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            // Compared with isSame, so when an episode appears twice the first match is returned.
            if (items.get(i).isSame(item)) return i;
        }
        return -1;
    }

    public int indexOfUri(String uri) {
        for (int i = 0; i < items.size(); i++) {
            // An exact, case-sensitive comparison; when URLs repeat, the first index is returned.
            if (items.get(i).getUrl().equals(uri)) return i;
        }
        return -1;
    }

    public boolean isCurrentIndex(int index) {
        return currentIndex == index;
    }

    /**
     * The same object, or the same playlist holding the same episodes in the same order.
     */
    public boolean isIdentical(Playlist other) {
        if (other == this) return true;
        // Different ids or sizes rule a match out before the episodes are compared one by one.
        if (!isSamePlaylist(other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSame(other.items.get(i))) return false;
        }
        return true;
    }

    /**
     * Another version of the same playlist (the same id), whatever it holds now.
     */
    public boolean isSamePlaylist(Playlist other) {
        return other != null && id.equals(other.id);
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    public void moveToPrevious() {
        if (items.isEmpty()) return;
        // Moving back from the first item, or from no current item (-1), wraps to the last: with 5
        // items, index 0 or -1 goes to 4.
        currentIndex = currentIndex <= 0 ? items.size() - 1 : currentIndex - 1;
    }

    /**
     * Moves to the next index: a random one in shuffle order. At the end a manual move wraps to
     * the start, while an automatic one wraps only when repeating all tracks; an automatic move
     * repeating one track stays. Returns false when there is no next track.
     */
    public boolean moveToNext(AdvanceMode mode) {
        if (items.isEmpty()) return false;
        // On an automatic advance with repeat-one, the index stays and true is returned, so the
        // same track plays again. With an invalid index, a normal move is made instead.
        if (mode == AdvanceMode.AUTO && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) return true;
        int next;
        if (playOrder == PlayOrder.SHUFFLE) {
            // A shuffle pick may land on the current index again, and shuffle never reaches an
            // end, so repeat-all makes no difference in this branch.
            next = random.nextInt(items.size());
        } else {
            // With 3 items at index 2, a manual move goes to 0, while an automatic one returns
            // false and keeps index 2 unless repeat-all is set. From -1 the next index is 0.
            next = currentIndex + 1;
            if (next >= items.size()) {
                if (mode == AdvanceMode.AUTO && repeatMode != RepeatMode.ALL_TRACKS) return false;
                next = 0;
            }
        }
        currentIndex = next;
        return true;
    }

    public void setCurrentIndex(int index) {
        // The index is not range-checked; afterwards getCurrentItem returns null for an invalid
        // one.
        currentIndex = index;
    }

    public void setPlayOrder(PlayOrder order) {
        playOrder = order;
    }

    public void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
    }

    public void setPlaybackState(PlayerState state) {
        playerState = state;
    }
}
