/*
 * Moves a playlist between memory and JSON text. load() reads a private app file and parses it,
 * and write() turns the held playlist into JSON with a new timestamp and writes it to the caller's
 * stream. The volatile state lets another thread set CANCELLED, and load() checks it between
 * buffer reads.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A playlist as the JSON text of its file, with the time it was saved.
 */
final class PlaylistStore {
    volatile TaskState state = TaskState.PENDING;
    long timestamp;
    JSONObject json;
    private Playlist playlist;

    PlaylistStore() {
    }

    PlaylistStore(Playlist playlist) {
        this.playlist = playlist;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    /**
     * Reads the private file; a missing file throws FileNotFoundException. Text that is not a
     * saved playlist leaves the state ERROR.
     */
    void load(Context context, String filename) throws IOException {
        state = TaskState.RUNNING;
        // If opening or reading throws, the exception leaves load() and the state stays RUNNING.
        InputStream in = context.openFileInput(filename);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int count;
            while (!isCancelled() && (count = in.read(buffer)) != -1) text.write(buffer, 0, count);
        } finally {
            in.close();
        }
        // A cancelled read skips parsing and keeps the state CANCELLED.
        if (isCancelled()) return;
        try {
            json = new JSONObject(text.toString("UTF-8"));
            // JSON without a numeric timestamp throws here as well and ends in ERROR, even though
            // json has already been assigned.
            timestamp = json.getLong("timestamp");
            state = TaskState.DONE;
        } catch (JSONException e) {
            state = TaskState.ERROR;
        }
    }

    /**
     * Writes the playlist stamped with the current time.
     */
    void write(DataOutputStream out) throws IOException {
        try {
            timestamp = System.currentTimeMillis();
            // Needs the store to be built with a playlist. The caller owns the stream, which is
            // neither flushed nor closed here.
            json = playlist.toJson().put("timestamp", timestamp);
            out.write(json.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            // Wrapped so that callers deal with a single IOException type.
            throw new IOException(e);
        }
    }
}
