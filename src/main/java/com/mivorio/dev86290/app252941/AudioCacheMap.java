/*
 * Maps each url to a CacheItem holding its stored path, last position, CacheStatus and cached
 * flag. The same entries travel two ways: in a Parcel between the loader, saver and service, and
 * as a data stream in the cache file. Both forms write the count, then for each entry the url,
 * path, position, status name and flag, and each reader must take them in that order. Entries are
 * made on the first put, and a single listener hears status changes.
 */
package com.mivorio.dev86290.app252941;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The cache entries by url. Downloaded files go to one directory on external storage, each under
 * a name made from its url, so the path of a url is always the same.
 */
public final class AudioCacheMap implements CacheStore, Parcelable {
    /**
     * Parcelable needs this public static CREATOR to rebuild a map from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();

    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final Map<String, CacheItem> items = new HashMap<String, CacheItem>();
    /**
     * There is only one listener; addListener replaces the one before.
     */
    private CacheListener listener;

    public AudioCacheMap() {
    }

    AudioCacheMap(Parcel parcel) {
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            CacheItem item = new CacheItem();
            String url = parcel.readString();
            item.path = parcel.readString();
            item.position = parcel.readInt();
            item.status = CacheStatus.valueOf(parcel.readString());
            // The flag comes back as an int, and any non-zero value means cached.
            item.cached = parcel.readInt() != 0;
            items.put(url, item);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            parcel.writeString(entry.getKey());
            parcel.writeString(item.path);
            parcel.writeInt(item.position);
            parcel.writeString(item.status.name());
            parcel.writeInt(item.cached ? 1 : 0);
        }
    }

    /**
     * Writes the entries for AudioCacheSaver; read() reads them back.
     */
    void write(DataOutputStream out) throws IOException {
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            // writeUTF takes a string of at most 65535 encoded bytes; a longer url or path throws,
            // and the saver reports ERROR.
            out.writeUTF(entry.getKey());
            out.writeUTF(item.path);
            out.writeInt(item.position);
            out.writeUTF(item.status.name());
            out.writeBoolean(item.cached);
        }
    }

    /**
     * The returned map has no listener yet. A stream that ends early throws EOFException, which is
     * an IOException.
     */
    static AudioCacheMap read(DataInputStream in) throws IOException {
        AudioCacheMap map = new AudioCacheMap();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            CacheItem item = new CacheItem();
            String url = in.readUTF();
            item.path = in.readUTF();
            item.position = in.readInt();
            // A status name that CacheStatus lacks makes valueOf throw. Wrapping it as an
            // IOException sends the loader to its ERROR broadcast instead of ending its thread
            // with an uncaught exception.
            try {
                item.status = CacheStatus.valueOf(in.readUTF());
            } catch (IllegalArgumentException e) {
                throw new IOException("Unknown cache status", e);
            }
            item.cached = in.readBoolean();
            map.items.put(url, item);
        }
        return map;
    }

    /**
     * Always the same folder under external storage, so a url's path can be rebuilt without the
     * map.
     */
    static String directory() {
        return new File(Environment.getExternalStorageDirectory(), "com.mivorio.dev86290.app252941/cache").getPath();
    }

    /**
     * The url's hash keeps two episodes with the same file name apart.
     */
    static String pathFor(String url) {
        // Takes the text after the last slash and turns every character other than letters,
        // digits, dot, underscore and hyphen into an underscore. For .../show/ep 1?x=2 the name is
        // ep_1_x_2. A url that ends in a slash gives an empty name.
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        // Integer.toHexString writes a negative hash unsigned, as eight hex digits, so the prefix
        // never has a minus sign. Equal urls always give the same path.
        return new File(directory(), Integer.toHexString(url.hashCode()) + "_" + name).getPath();
    }

    /**
     * Finds or creates the entry, so every put makes the key known to isReady.
     */
    private CacheItem entry(String key) {
        CacheItem item = items.get(key);
        if (item == null) {
            item = new CacheItem();
            items.put(key, item);
        }
        return item;
    }

    @Override
    public void addListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public void putInt(String key, int value) {
        // A position change never notifies the listener; only status changes do.
        entry(key).position = value;
    }

    @Override
    public void putItem(String key, int value, CacheStatus status) {
        // The position is set first, so a listener told of the status already sees the new
        // position.
        entry(key).position = value;
        putValue(key, status);
    }

    /**
     * Tells the listener only when the status really changes.
     */
    @Override
    public void putValue(String key, CacheStatus status) {
        CacheItem item = entry(key);
        // Example: putting DOWNLOADING twice tells the listener once; the repeat is a no-op.
        if (item.status != status) {
            item.status = status;
            if (listener != null) listener.onItemChanged(key, status);
        }
    }

    @Override
    public void putString(String key, String value) {
        entry(key).path = value;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        entry(key).cached = value;
    }

    /**
     * True once the cache holds an entry for the key.
     */
    @Override
    public boolean isReady(String key) {
        return items.containsKey(key);
    }

    @Override
    public boolean isCached(String key) {
        // An unknown key counts as not cached.
        CacheItem item = items.get(key);
        return item != null && item.cached;
    }

    /**
     * The saved position in milliseconds, or -1 when none is known.
     */
    @Override
    public int getInt(String key) {
        CacheItem item = items.get(key);
        return item != null ? item.position : -1;
    }

    @Override
    public CacheStatus getValue(String key) {
        CacheItem item = items.get(key);
        // An unknown key reads as NONE without creating an entry; only the put methods add
        // entries.
        return item != null ? item.status : CacheStatus.NONE;
    }

    @Override
    public String getString(String key) {
        CacheItem item = items.get(key);
        // Returns the path stored with putString, or empty for an unknown key; getPath builds one
        // from the url instead.
        return item != null ? item.path : "";
    }

    @Override
    public String getUrl(String key) {
        // Keys are urls, so a known key is itself the url.
        return items.containsKey(key) ? key : "";
    }

    @Override
    public String getPath(String key) {
        // Built from the url even for a key the map lacks, and regardless of the path stored with
        // putString.
        return pathFor(key);
    }

    @Override
    public String getDirectory() {
        return directory();
    }

    @Override
    public CacheItem getItem(String key) {
        CacheItem item = items.get(key);
        // An unknown key gets CacheItem.empty() rather than null, so callers need no null check.
        return item != null ? item : CacheItem.empty();
    }
}
