/*
 * Loads a remote track's tags on a background thread with MediaMetadataRetriever and passes them
 * to the callback on the main thread. The retriever is created, queried and released within a
 * single doInBackground call. Callers may hold it as a TrackInfoTask in order to cancel it.
 */
package com.mivorio.dev86290.app252941;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Reads the tags of a remote audio file in the background and hands them to the callback, or
 * AudioMetadata.empty() when they can't be read. Nothing is delivered once cancelled.
 */
public final class RemoteInfoTask extends AsyncTask<String, Void, AudioMetadata> implements TrackInfoTask {
    /**
     * Called once per successful run, from onPostExecute.
     */
    private final MetadataCallback callback;

    public RemoteInfoTask(MetadataCallback callback) {
        this.callback = callback;
    }

    @Override
    protected AudioMetadata doInBackground(String... urls) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The header map is empty, so the request carries no extra headers. This is the
            // overload the retriever uses for network sources.
            retriever.setDataSource(urls[0], new HashMap<String, String>());
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            // When the artist tag is missing, the album artist is used instead. Other missing tags
            // are passed to the builder as null.
            return new AudioMetadataBuilder()
                    .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .setArtist(artist != null ? artist : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                    .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                    .build();
        } catch (RuntimeException e) {
            // The retriever reports unreadable sources and bad URLs as runtime exceptions, and
            // each of these becomes the empty metadata.
            return AudioMetadata.empty();
        } finally {
            // Has its own try, so a failure while releasing is only logged and doesn't replace the
            // result already returned.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(AudioMetadata metadata) {
        // Runs on the main thread, and only when the task was not cancelled.
        callback.onMetadataLoaded(metadata);
    }
}
