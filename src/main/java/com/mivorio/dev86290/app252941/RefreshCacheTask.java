package com.mivorio.dev86290.app252941;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

/**
 * Reconciles cache entries with storage and player state in the background. Returns true if any
 * entry changed.
 */
final class RefreshCacheTask extends AsyncTask {
    final Podcast4559 podcast;

    public RefreshCacheTask(Podcast4559 activity) {
        super();
        podcast = activity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        boolean changed = false;
        Object obj;
        if (podcast.playlist != null && podcast.audioCacheService != null) {
            String s = Environment.getExternalStorageState();
            // Read-only media also counts as mounted here, because files can still be checked.
            boolean storageMounted = Environment.MEDIA_MOUNTED.equals(s);
            if (!storageMounted)
                storageMounted = Environment.MEDIA_MOUNTED_READ_ONLY.equals(s);
            boolean externalMounted = FileUtils.isExternalStorageMounted();
            if (podcast.audioService != null) {
                boolean currentPlaylist = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
                AudioItem currentItem;
                if (currentPlaylist)
                    currentItem = podcast.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int count = podcast.playlist.getCount();
                // Checks cancellation before each item, so a cancelled task stops part-way through
                // the list.
                for (int k = 0; k < count && !isCancelled(); k++) {
                    AudioItem audioitem = podcast.playlist.getItem(k);
                    if (audioitem == null)
                        continue;
                    s = audioitem.getUrl();
                    boolean isCurrent = audioitem.isSame(currentItem);
                    if (podcast.audioCacheService.isReady(s)) {
                        CacheItem cacheitem = podcast.audioCacheService.getItem(s);
                        // A cached entry is marked uncached when storage is unmounted or the
                        // cached file is gone.
                        if (cacheitem.isCached() && (!storageMounted || !Podcast4559.isCachedFileAvailable(podcast, s))) {
                            podcast.audioCacheService.putBoolean(s, false);
                            changed = true;
                        }
                        CacheStatus status = cacheitem.getStatus();
                        // Queued downloads are restarted only when external storage is mounted and
                        // the item is cacheable and not local.
                        if (externalMounted && status == CacheStatus.QUEUED) {
                            if (audioitem.isCacheable() && !audioitem.getSource().isLocal())
                                podcast.audioCacheService.startDownload(audioitem.getUrl(), false, false);
                        } else if ((status == CacheStatus.PLAYING || status == CacheStatus.STREAMING) && (!currentPlaylist || !isCurrent)) {
                            // A PLAYING or STREAMING status left on an item that is no longer
                            // current is reset to STOPPED.
                            podcast.audioCacheService.putValue(s, CacheStatus.STOPPED);
                            changed = true;
                        }
                    }
                    // The current item's status comes from the player and is set even if the cache
                    // has no entry for it.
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
                // Without the audio service, only the stale-cached check runs. Playback statuses
                // are left alone.
                int l = 0;
                int count = podcast.playlist.getCount();
                while (l < count && !isCancelled()) {
                    AudioItem audioitem1 = podcast.playlist.getItem(l);
                    if (audioitem1 != null) {
                        String s1 = audioitem1.getUrl();
                        if (podcast.audioCacheService.isReady(s1) && podcast.audioCacheService.getItem(s1).isCached() && (!storageMounted || !Podcast4559.isCachedFileAvailable(podcast, s1))) {
                            podcast.audioCacheService.putBoolean(s1, false);
                            changed = true;
                        }
                    }
                    l++;
                }
            }
        }
        obj = new Boolean(changed);
        return obj;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean result = (Boolean) obj;
        // The list is refreshed only if something changed and the task was not cancelled.
        if (!isCancelled() && result.booleanValue()) {
            obj = (BaseAdapter) podcast.getListAdapter();
            if (obj != null)
                ((BaseAdapter) (obj)).notifyDataSetChanged();
        }
    }
}
