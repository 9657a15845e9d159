/*
 * Reconciles the cache service's per-URL records with storage and playback state on a background
 * thread. It returns whether anything was written, so the list can be redrawn. Cached files are
 * marked uncached when storage is unmounted or the file is gone. With a playback service present,
 * queued downloads are also started, and stale PLAYING or STREAMING records are reset. The current
 * item also gets its live state.
 */
package com.mivorio.dev86290.app252941;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

final class RefreshCacheTask extends AsyncTask {
    final Podcast4559 podcast;

    public RefreshCacheTask(Podcast4559 activity) {
        super();
        podcast = activity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        boolean changed = false;
        if (podcast.playlist != null && podcast.audioCacheService != null) {
            String s = Environment.getExternalStorageState();
            // Read-only storage counts as mounted for the file check; downloads below use
            // FileUtils' separate check.
            boolean storageMounted = Environment.MEDIA_MOUNTED.equals(s);
            if (!storageMounted)
                storageMounted = Environment.MEDIA_MOUNTED_READ_ONLY.equals(s);
            boolean externalMounted = FileUtils.isExternalStorageMounted();
            if (podcast.audioService != null) {
                boolean currentPlaylist = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
                AudioItem currentItem;
                // The comparison item comes from the service only when it holds this playlist;
                // otherwise AudioItem.empty() is compared against.
                if (currentPlaylist)
                    currentItem = podcast.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int count = podcast.playlist.getCount();
                // When the task is cancelled, the loop stops and later items stay as they were.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = podcast.playlist.getItem(i);
                    if (item == null)
                        continue;
                    s = item.getUrl();
                    boolean isCurrent = item.isSame(currentItem);
                    // Only URLs the cache reports ready are reconciled here; the live-state block
                    // below runs for any item.
                    if (podcast.audioCacheService.isReady(s)) {
                        CacheItem cacheitem = podcast.audioCacheService.getItem(s);
                        // A cached entry is marked uncached when storage is unmounted or the
                        // cached file is gone.
                        if (cacheitem.isCached() && (!storageMounted || !Podcast4559.isCachedFileAvailable(podcast, s))) {
                            podcast.audioCacheService.putBoolean(s, false);
                            changed = true;
                        }
                        CacheStatus status = cacheitem.getStatus();
                        // A download starts only for queued, cacheable, non-local items while
                        // FileUtils reports external storage mounted, and starting one does not
                        // set changed.
                        if (externalMounted && status == CacheStatus.QUEUED) {
                            if (item.isCacheable() && !item.getSource().isLocal())
                                podcast.audioCacheService.startDownload(item.getUrl(), false, false);
                        } else if ((status == CacheStatus.PLAYING || status == CacheStatus.STREAMING) && (!currentPlaylist || !isCurrent)) {
                            podcast.audioCacheService.putValue(s, CacheStatus.STOPPED);
                            changed = true;
                        }
                    }
                    // The current item's record is overwritten with the live state on each run and
                    // always counts as a change, so the adapter redraws while playing or paused.
                    if (currentPlaylist && isCurrent)
                        if (podcast.audioService.isPlaying()) {
                            if (podcast.audioService.isStreaming())
                                podcast.audioCacheService.putValue(s, CacheStatus.STREAMING);
                            else
                                podcast.audioCacheService.putValue(s, CacheStatus.PLAYING);
                            changed = true;
                        } else
                        if (podcast.audioService.isPaused()) {
                            podcast.audioCacheService.putValue(s, CacheStatus.PAUSED);
                            changed = true;
                        }
                }
            } else {
                // Without a playback service, only the missing-file check runs.
                int i = 0;
                int count = podcast.playlist.getCount();
                while (i < count && !isCancelled()) {
                    AudioItem item = podcast.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUrl();
                        if (podcast.audioCacheService.isReady(url) && podcast.audioCacheService.getItem(url).isCached() && (!storageMounted || !Podcast4559.isCachedFileAvailable(podcast, url))) {
                            podcast.audioCacheService.putBoolean(url, false);
                            changed = true;
                        }
                    }
                    i++;
                }
            }
        }
        return changed;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean result = (Boolean) obj;
        // The adapter is notified only when a record changed and the task was not cancelled.
        if (!isCancelled() && result.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
