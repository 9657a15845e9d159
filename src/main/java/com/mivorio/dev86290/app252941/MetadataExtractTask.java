/*
 * AsyncTask that reads tags from an audio asset in the background and gives the result to a
 * MetadataCallback on the main thread. doInBackground takes its first parameter as an
 * AssetFileDescriptor, and extractMetadata reads title, artist, album, year, duration and genre
 * through MediaMetadataRetriever. A null descriptor or any failure yields AudioMetadata.empty().
 * Cancelling drops the callback, so a cancelled task does not report.
 */
package com.mivorio.dev86290.app252941;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataExtractTask extends AsyncTask
    implements TrackInfoTask
{
    private MetadataCallback listener;
    
    public MetadataExtractTask(MetadataCallback listener)
    {
        this.listener = listener;
    }
    
    private static AudioMetadata extractMetadata(AssetFileDescriptor... afd)
    {
        // Only the first descriptor is used; any others are ignored.
        if(afd[0] != null)
        {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try
            {
                AssetFileDescriptor descriptor = afd[0];
                // The returned builder chain is fully evaluated before the finally block releases
                // the retriever, so every value is read first.
                retr.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                // Falls back to the album artist when no artist is set.
                return new AudioMetadataBuilder()
                        .setTitle(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                        .setArtist(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                        .setAlbum(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                        .setYear(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                        .setDuration(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                        .setGenre(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
            }
            catch(IllegalArgumentException ex)
            {
                // Extraction errors are printed and fall through to the empty result.
                ex.printStackTrace();
            }
            catch(RuntimeException ex)
            {
                ex.printStackTrace();
            } finally {
                // release() declares IOException on newer platforms.
                try { retr.release(); } catch (java.io.IOException ex) { ex.printStackTrace(); }
            }
        }
        return AudioMetadata.empty();
    }

    protected final Object doInBackground(Object[] params)
    {
        // params[0] must be an AssetFileDescriptor; any other type throws ClassCastException on
        // the background thread.
        return extractMetadata((AssetFileDescriptor)params[0]);
    }

    protected final void onCancelled()
    {
        listener = null;
    }

    protected final void onPostExecute(Object result)
    {
        AudioMetadata meta = (AudioMetadata)result;
        // Both conditions are checked so that nothing reaches a callback after the task has been
        // cancelled.
        if(isCancelled() || listener == null)
            return;
        else
        {
            listener.onMetadataLoaded(meta);
            return;
        }
    }
}
