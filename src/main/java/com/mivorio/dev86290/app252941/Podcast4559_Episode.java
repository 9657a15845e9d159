/*
 * Shows one episode of a podcast playlist and lets the user play, pause, stop, rewind, stream,
 * download, cancel or delete its audio. onStart binds a playback service and an audio cache
 * service, and registers receivers for their broadcasts and for file downloads. onStop saves the
 * cache, unbinds both services and unregisters the receivers. loadTrack fills the text views for
 * the selected track, then syncs the status line, seek bar, menus and play/pause buttons from
 * whichever services are bound. The cache service keeps a status and a last seek position per URL:
 * startPlayback writes the position before each play, and the seek bar restores it when no
 * playback of this track is active. Download, delete and cache saving call the bound cache service
 * directly, or fall back to starting it with an intent when it is not bound.
 */
package com.mivorio.dev86290.app252941;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.util.Date;

public class Podcast4559_Episode extends SherlockActivity {
    /**
     * Position of this screen in the activity_classes resource array, found once in onCreate. It
     * stays -1 when no entry matches, and then the action bar shows the app name instead of an
     * activity title.
     */
    int activityIndex = -1;
    /**
     * Filled from the "PLAYLIST" parcelable extra in onStart or onNewIntent. While it is null,
     * loadTrack and startPlayback return without doing anything.
     */
    Playlist playlist;
    /**
     * Index of the shown episode in playlist, or -1 before any track is loaded. It is saved under
     * "Track" across recreation and compared with the service's track index to decide whether this
     * screen controls the audio that is playing.
     */
    int trackIndex = -1;
    private boolean showShareMenu = false;

    /**
     * Decides what the play action does for an uncached remote track: stream it, or download it
     * first. onStart overwrites it with the user's preference, so the STREAM default only holds
     * before the first start.
     */
    PlaybackMode playbackMode = PlaybackMode.STREAM;

    private ImageView backgroundView;
    TextView currentTimeView;
    /**
     * Found lazily by getSeekBar, resetProgress and updatePlaybackUi, and cleared in onStop. Its
     * max and progress are in milliseconds, matching the positions stored in the cache service.
     */
    SeekBar seekBar;
    /**
     * Options menu items captured in onCreateOptionsMenu. They stay null until the menu is
     * inflated, so visibility updates skip them until then.
     */
    private MenuItem downloadItem;
    private MenuItem cancelDownloadItem, deleteItem;
    private MenuItem gotoCurrentTrackItem;
    ProgressBar downloadProgress;
    private TextView statusText;

    final Handler handler = new Handler();
    private PlayClickListener playClickListener = new PlayClickListener(this);
    private PauseClickListener pauseClickListener = new PauseClickListener(this);
    private ImageButton playButton, pauseButton;
    private View buttonsView;
    private TextView totalTimeView;
    /**
     * Posted on the seek bar one second after updatePlaybackUi finds this screen's track playing.
     */
    Runnable progressUpdater = new EpisodeProgressUpdater(this);
    boolean userSeeking;
    /** Whether the next blink shows the elapsed time. */
    boolean blinkVisible;

    /**
     * Set as soon as bindService is issued, so onStart and startAudioService never issue a second
     * bind while a connection is pending. It is reset together with serviceBound in onStop.
     */
    private boolean serviceBinding = false;
    boolean serviceBound = false;
    /**
     * Bound playback service, or null while unbound. Every use is guarded by a null check because
     * it disappears again in onStop.
     */
    AudioService audioService;
    private ServiceConnection playbackConnection = new PlaybackServiceConnection(this);
    private EpisodeAudioServiceReceiver audioServiceReceiver;

    private EpisodeFileDownloaderReceiver fileDownloaderReceiver;

    /**
     * Pending flag for the cache service bind, playing the same role as serviceBinding does for
     * playback.
     */
    private boolean cacheBinding = false;
    boolean cacheBound = false;
    /**
     * Bound cache service holding the per-URL status and the saved seek position. It is null until
     * connected and again after onStop.
     */
    AudioCacheService audioCacheService;
    private ServiceConnection cacheConnection = new EpisodeCacheConnection(this);
    private EpisodeAudioCacheServiceReceiver cacheReceiver;
    /**
     * Holds the handler, runnable, interval and running flag used by startProgressUpdates and
     * stopProgressUpdates. Its runnable is an EpisodeVisibilityBlinker bound to this activity.
     */
    private CacheCallbackHolder cacheCallbackHolder = new CacheCallbackHolder(new EpisodeVisibilityBlinker(this));

    /**
     * Finds the seek bar on first use and caches it in the field. Callers test the result for null
     * and then use the field directly, relying on this call having filled it.
     */
    final SeekBar getSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        return seekBar;
    }

    /**
     * Prefers the cache's status for the URL and falls back to the given default when the cache
     * reports NONE or is not bound. For example, if the cache says DOWNLOADING while the player is
     * playing, the status shows DOWNLOADING rather than PLAYING.
     */
    final CacheStatus resolveStatus(String url, CacheStatus defaultStatus) {
        CacheStatus status = audioCacheService != null
                ? audioCacheService.getValue(url)
                : CacheStatus.NONE;
        return status == CacheStatus.NONE ? defaultStatus : status;
    }

    /**
     * Does nothing without a playlist or when the index yields no item. Otherwise it sets
     * trackIndex first, so getCurrentUrl, the menu helpers and the status logic further down all
     * see the new track.
     */
    void loadTrack(int trackIndex) {
        if (playlist == null) {
            return;
        }
        AudioItem audioItem = playlist.getItem(trackIndex);
        if (audioItem != null) {
            this.trackIndex = trackIndex;
            String title = audioItem.getTitle();
            String description = audioItem.getDescription();
            String date = "";
            // The date line stays empty when the item has no date, and the date view is then
            // hidden further down.
            if (audioItem.getDate() != null && audioItem.getDate().length() > 0) {
                Date d = DateParser.parse(audioItem.getDate());
                Date now = new Date();
                if (d != null) {
                    // Expresses the date relative to now with minute resolution and abbreviated
                    // units. An item published two hours earlier gives an abbreviated phrase
                    // meaning two hours ago.
                    date = DateUtils.getRelativeTimeSpanString(d.getTime(), now.getTime(), android.text.format.DateUtils.MINUTE_IN_MILLIS, android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE).toString();
                } else {
                    // A date that DateParser cannot parse is shown exactly as stored.
                    date = audioItem.getDate();
                }
            }

            TextView titleText = (TextView) findViewById(R.id.title_text);
            if (titleText != null) {
                titleText.setText(title);
            }
            TextView trackText = (TextView) findViewById(R.id.track_text);
            // For trackIndex 0 in a playlist of 5, x_of_y is formatted with 1 and 5, because the
            // shown number is one-based.
            if (this.trackIndex != -1 && playlist != null) {
                String text = getString(R.string.x_of_y, this.trackIndex + 1, playlist.getCount());
                if (trackText != null) {
                    trackText.setText(text);
                    trackText.setVisibility(View.VISIBLE);
                }
            } else {
                if (trackText != null) {
                    trackText.setVisibility(View.GONE);
                }
            }
            TextView dateText = (TextView) findViewById(R.id.date_text);
            if (date != null && date.length() > 0) {
                if (dateText != null) {
                    dateText.setText(date);
                    dateText.setVisibility(View.VISIBLE);
                }
            } else {
                if (dateText != null) {
                    dateText.setVisibility(View.GONE);
                }
            }
            TextView descriptionText = (TextView) findViewById(R.id.description_text);
            if (descriptionText != null) {
                // A null description is replaced by the no_description string, so the view never
                // keeps the previous track's text.
                if (description != null) {
                    descriptionText.setText(description);
                } else {
                    descriptionText.setText(getString(R.string.no_description));
                }
            }
            TextView artistHeading = (TextView) findViewById(R.id.artist_heading);
            View artistLine = findViewById(R.id.artist_line);
            TextView artistText = (TextView) findViewById(R.id.artist_text);
            String artist = "";
            if (artist.length() > 0) {
                if (artistHeading != null) {
                    artistHeading.setVisibility(View.VISIBLE);
                }
                if (artistLine != null) {
                    artistLine.setVisibility(View.VISIBLE);
                }
                if (artistText != null) {
                    artistText.setText(artist);
                    artistText.setVisibility(View.VISIBLE);
                }
            } else {
                if (artistHeading != null) {
                    artistHeading.setVisibility(View.GONE);
                }
                if (artistLine != null) {
                    artistLine.setVisibility(View.GONE);
                }
                if (artistText != null) {
                    artistText.setVisibility(View.GONE);
                }
            }

            // Status and saved position come from the cache service. Both calls do nothing while
            // the cache is unbound.
            showCacheStatus(audioItem.getUrl());
            restoreSeekPosition(audioItem.getUrl());
            // The item duration is in seconds, and the seek bar max is converted to milliseconds.
            // A 90-second item sets the max to 90000. A duration of zero or less leaves both the
            // total time and the max unchanged.
            if (audioItem.getDuration() > 0) {
                setTotalTime(FormatUtils.formatSeconds(audioItem.getDuration()));
                if (getSeekBar() != null) {
                    seekBar.setMax(audioItem.getDuration() * 1000);
                }
            }
            // Both menu helpers only invalidate the options menu when a visibility actually
            // changes.
            updateMenuVisibility();
            updateDownloadMenu();

            // Repeats updatePlayerState's handling of the player state, so a newly shown track at
            // once reflects what the bound service is doing.
            if (audioService != null) {
                updateControls(audioService.isPlaying());
                PlayerState state = audioService.getState();
                if (state == PlayerState.Playing) {
                    // Playing: updatePlaybackUi loads position and duration and schedules the
                    // per-second updater, while the holder's callback is stopped so the elapsed
                    // time stays visible.
                    updatePlaybackUi();
                    stopProgressUpdates();
                    updateStatus(resolveStatus(getCurrentUrl(), CacheStatus.PLAYING));
                } else if (state == PlayerState.Paused) {
                    // Paused: the holder's callback is started instead, and the status reads
                    // PAUSED whatever the cache says.
                    startProgressUpdates();
                    updateStatus(CacheStatus.PAUSED);
                } else if (state == PlayerState.Stopped) {
                    resetProgress();
                    stopProgressUpdates();
                    updateStatus(resolveStatus(getCurrentUrl(), CacheStatus.STOPPED));
                } else if (state == PlayerState.Preparing) {
                    // Preparing: the buffering text appears only for a remote track that is not
                    // cached. An unbound cache counts as not cached.
                    stopProgressUpdates();
                    if (playlist != null) {
                        AudioItem currentTrack = playlist.getItem(this.trackIndex);
                        if (currentTrack != null
                                && currentTrack.isRemote()
                                && (audioCacheService == null || !audioCacheService.isCached(currentTrack.getUrl()))) {
                            setStatusText(getString(R.string.buffering));
                        }
                    }
                }
            }
            // Reports the shown track as an analytics event, labelled with this screen's activity
            // title.
            AdAnalyticsTracker.getInstance().trackEvent("Podcast (" + MenuHelper.getActivityTitle(this, activityIndex) + ")", "Show Track", title, null);
        }
    }

    /**
     * Starting the service as well as binding it keeps it running after onStop unbinds. A new bind
     * is issued only when not yet bound. When already bound, the UI is refreshed at once, since no
     * connection callback will follow.
     */
    void startAudioService(Intent startIntent) {
        startService(startIntent);
        if (!serviceBound) {
            serviceBinding = true;
            bindService(startIntent, playbackConnection, BIND_AUTO_CREATE);
        } else {
            updatePlaybackUi();
        }
    }

    /**
     * Skips ids that are already present, so repeated calls never add duplicate entries to the
     * context menu.
     */
    private static void addMenuItem(ContextMenu menu, int id, int text) {
        if (menu.findItem(id) == null) {
            menu.add(ContextMenu.NONE, id, 0, text);
        }
    }

    /**
     * A download is allowed unless the URL is already queued, downloading, downloaded or playing.
     * It is never allowed while the cache service is unbound, which keeps the download entries
     * hidden until the connection exists.
     */
    private boolean canDownload(String url) {
        if (this.audioCacheService != null) {
            CacheStatus status = this.audioCacheService.getValue(url);
            return status != CacheStatus.QUEUED
                    && status != CacheStatus.DOWNLOADING
                    && status != CacheStatus.DOWNLOADED
                    && status != CacheStatus.PLAYING;
        } else {
            return false;
        }
    }

    /**
     * True when the service holds this playlist, whichever track it is on. Stop and rewind use
     * this broader test.
     */
    private boolean isPlaylistPlaying() {
        return this.audioService != null
                && playlist != null
                && playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * True only for QUEUED or DOWNLOADING. This is what decides whether a cancel entry appears in
     * the context menu and in onPrepareOptionsMenu.
     */
    private boolean isQueuedOrDownloading(String url) {
        if (this.audioCacheService != null) {
            CacheStatus status = this.audioCacheService.getValue(url);
            return status == CacheStatus.QUEUED
                    || status == CacheStatus.DOWNLOADING;
        } else {
            return false;
        }
    }

    /**
     * The bar hides itself once finished. With max 100, a progress of 50 shows it, and a progress
     * of 100 hides it.
     */
    void updateDownloadProgress(int progress, int max) {
        if (downloadProgress == null) {
            downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
        }
        if (downloadProgress != null) {
            downloadProgress.setMax(max);
            downloadProgress.setProgress(progress);
            downloadProgress.setVisibility(progress < max ? View.VISIBLE : View.GONE);
        }
    }

    void hideDownloadProgress() {
        if (downloadProgress == null) {
            downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
        }
        if (downloadProgress != null) {
            downloadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a player state onto buttons, progress callbacks and status text. Only Playing shows the
     * pause button. Any other state, or an unrecognised one, shows play.
     */
    void updatePlayerState(PlayerState state) {
        updateControls(state == PlayerState.Playing);
        if (state == PlayerState.Playing) {
            updatePlaybackUi();
            stopProgressUpdates();
            updateStatus(resolveStatus(getCurrentUrl(), CacheStatus.PLAYING));
        } else if (state == PlayerState.Paused) {
            startProgressUpdates();
            updateStatus(CacheStatus.PAUSED);
        } else if (state == PlayerState.Stopped) {
            resetProgress();
            stopProgressUpdates();
            updateStatus(resolveStatus(getCurrentUrl(), CacheStatus.STOPPED));
        } else if (state == PlayerState.Preparing) {
            stopProgressUpdates();
            if (playlist != null) {
                AudioItem currentTrack = playlist.getItem(this.trackIndex);
                if (currentTrack != null
                        && currentTrack.isRemote()
                        && (audioCacheService == null || !audioCacheService.isCached(currentTrack.getUrl()))) {
                    setStatusText(getString(R.string.buffering));
                }
            }
        }
    }

    /**
     * STOPPED and READY clear the line instead of showing a label. Every other status shows its
     * own display text.
     */
    void updateStatus(CacheStatus status) {
        if (statusText == null) {
            statusText = (TextView) findViewById(R.id.status_text);
        }
        if (statusText != null) {
            if (status == CacheStatus.STOPPED || status == CacheStatus.READY) {
                statusText.setText("");
            } else {
                statusText.setText(status.getDisplayText(this));
            }
        }
    }

    /**
     * True whenever the service holds this playlist at this exact track, whether that track is
     * playing, paused or stopped. Callers that need real playback also check isPlaying.
     */
    private boolean isSelectedTrackPlaying() {
        return audioService != null
                && playlist != null
                && playlist.isSamePlaylist(audioService.getPlaylist())
                && audioService.getTrackIndex() == trackIndex;
    }

    /**
     * A null or empty URL never matches, so an empty result from getCurrentUrl cannot match an
     * empty URL either.
     */
    final boolean isCurrentUrl(String url) {
        return url != null && url.length() > 0 && url.equals(getCurrentUrl());
    }

    /**
     * Returns quietly without a playlist or a valid track. Local files and raw resources play at
     * once. Remote tracks play when cached or in STREAM mode, and otherwise a download is started.
     * Remote tracks need the bound cache service, or only an error toast is shown.
     */
    void startPlayback(PlaybackMode mode) {
        if (playlist == null
                || !playlist.isValidIndex(this.trackIndex)) {
            return;
        }
        // The service gets this playlist and is made active before the play intent, so the
        // TRACK_INDEX extra refers to this screen's playlist.
        if (audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.applyPlaylist();
            audioService.setActive(true);
        }
        AudioItem track = playlist.getItem(trackIndex);
        if (track != null) {
            if (track.isLocalFile() || track.isRawResource()) {
                Intent playIntent = new Intent("com.mivorio.dev86290.app252941.audio.action.PLAY");
                playIntent.putExtra("com.mivorio.dev86290.app252941.extra.TRACK_INDEX", trackIndex);
                // Uses the same PLAYER_TYPE value as the START intent that onStart binds with.
                playIntent.putExtra("com.mivorio.dev86290.app252941.extra.PLAYER_TYPE", 2);
                // The seek bar position in milliseconds is sent as SEEK_TO and also stored in the
                // cache, so it can be restored when the screen is shown again.
                int seekPosition = getSeekPosition();
                playIntent.putExtra("com.mivorio.dev86290.app252941.extra.SEEK_TO", seekPosition);
                if (audioCacheService != null) {
                    audioCacheService.putInt(track.getUrl(), seekPosition);
                }
                updateStatus(CacheStatus.PLAYING);
                startAudioService(playIntent);
            } else if (!track.isUnsupported() && track.isRemote()) {
                if (audioCacheService != null) {
                    if (audioCacheService.isCached(track.getUrl())) {
                        Intent playIntent = new Intent("com.mivorio.dev86290.app252941.audio.action.PLAY");
                        playIntent.putExtra("com.mivorio.dev86290.app252941.extra.TRACK_INDEX", trackIndex);
                        playIntent.putExtra("com.mivorio.dev86290.app252941.extra.PLAYER_TYPE", 2);
                        int seekPosition = getSeekPosition();
                        playIntent.putExtra("com.mivorio.dev86290.app252941.extra.SEEK_TO", seekPosition);
                        audioCacheService.putInt(track.getUrl(), seekPosition);
                        // Shows STREAMING when the service is already streaming this very URL.
                        // Otherwise the cached copy will play and the status shows PLAYING.
                        if (audioService != null
                                && isCurrentUrl(audioService.getCurrentItem().getUrl())
                                && audioService.isStreaming()) {
                            updateStatus(CacheStatus.STREAMING);
                        } else {
                            updateStatus(CacheStatus.PLAYING);
                        }
                        startAudioService(playIntent);
                    } else if (mode == PlaybackMode.STREAM) {
                        Intent playIntent = new Intent("com.mivorio.dev86290.app252941.audio.action.PLAY");
                        playIntent.putExtra("com.mivorio.dev86290.app252941.extra.TRACK_INDEX", trackIndex);
                        playIntent.putExtra("com.mivorio.dev86290.app252941.extra.PLAYER_TYPE", 2);
                        int seekPosition = getSeekPosition();
                        playIntent.putExtra("com.mivorio.dev86290.app252941.extra.SEEK_TO", seekPosition);
                        audioCacheService.putInt(track.getUrl(), seekPosition);
                        // The reverse case: the service already playing this URL from a local file
                        // keeps the PLAYING label. Any other case is labelled STREAMING.
                        if (audioService != null
                                && isCurrentUrl(audioService.getCurrentItem().getUrl())
                                && audioService.isPlayingLocalFile()) {
                            updateStatus(CacheStatus.PLAYING);
                        } else {
                            updateStatus(CacheStatus.STREAMING);
                        }
                        startAudioService(playIntent);
                    } else if (canDownload(track.getUrl())) {
                        String url = track.getUrl();
                        if (url != null && url.length() > 0) {
                            if (FileUtils.isExternalStorageMounted()) {
                                audioCacheService.putInt(track.getUrl(), getSeekPosition());
                                // The third argument is true, matching the AUTOPLAY extra that the
                                // download-and-play fallback intent sends.
                                boolean result = audioCacheService.startDownload(url, false, true);
                                if (!result) {
                                    Toast.makeText(this, "Error: unable start download.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, "Error: external storage not available (no SD card).", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    // Without the cache service a remote track can be neither streamed nor
                    // downloaded from here.
                    Toast.makeText(this, "Error: unable to access cache.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }

    /**
     * Returns "" when there is no playlist or no track at trackIndex. Receivers compare against
     * this value, and isCurrentUrl treats "" as a non-match.
     */
    final String getCurrentUrl() {
        return playlist != null && playlist.isValidIndex(trackIndex)
                ? playlist.getItem(trackIndex).getUrl()
                : "";
    }

    /**
     * Returns the current seek bar progress in milliseconds, or 0 when no seek bar is found.
     */
    private int getSeekPosition() {
        return getSeekBar() != null
                ? seekBar.getProgress()
                : 0;
    }

    /**
     * Writes free text such as the buffering message, bypassing the status mapping in
     * updateStatus.
     */
    final void setStatusText(String text) {
        if (statusText == null) {
            statusText = (TextView) findViewById(R.id.status_text);
        }
        if (statusText != null) {
            statusText.setText(text);
        }
    }

    /**
     * Recomputes the download, cancel and delete items and invalidates the options menu only when
     * one of them changed visibility. Without the cache service or a playlist, all three are
     * hidden.
     */
    final void updateDownloadMenu() {
        boolean modified = false;
        if (this.audioCacheService != null
                && playlist != null) {
            String url = getCurrentUrl();
            AudioItem track = playlist.getItem(trackIndex);
            // Download-related entries apply only to remote tracks that are not yet cached.
            boolean showDownloadMenu = track != null
                    && track.isRemote()
                    && !this.audioCacheService.isCached(url);
            if (downloadItem != null) {
                boolean oldValue = downloadItem.isVisible();
                boolean newValue = showDownloadMenu
                        && canDownload(url);
                if (oldValue != newValue) {
                    downloadItem.setVisible(newValue);
                    modified = true;
                }
            }
            if (cancelDownloadItem != null) {
                boolean oldValue = cancelDownloadItem.isVisible();
                // Here cancel shows only while DOWNLOADING. onPrepareOptionsMenu also shows it for
                // QUEUED.
                boolean newValue = showDownloadMenu
                        && this.audioCacheService != null
                        && this.audioCacheService.getValue(url) == CacheStatus.DOWNLOADING;
                if (oldValue != newValue) {
                    cancelDownloadItem.setVisible(newValue);
                    modified = true;
                }
            }
            if (deleteItem != null) {
                boolean oldValue = deleteItem.isVisible();
                // Delete depends only on the cache holding the current URL, not on whether the
                // track is remote.
                boolean newValue = track != null
                        && this.audioCacheService.isCached(getCurrentUrl());
                if (oldValue != newValue) {
                    deleteItem.setVisible(newValue);
                    modified = true;
                }
            }
        } else {
            if (downloadItem != null
                    && downloadItem.isVisible()) {
                downloadItem.setVisible(false);
                modified = true;
            }
            if (cancelDownloadItem != null
                    && cancelDownloadItem.isVisible()) {
                cancelDownloadItem.setVisible(false);
                modified = true;
            }
            if (deleteItem != null
                    && deleteItem.isVisible()) {
                deleteItem.setVisible(false);
                modified = true;
            }
        }
        if (modified) {
            invalidateOptionsMenu();
        }
    }

    public void onBackPressed()
    {
        // Notifies the app lifecycle helper before the activity finishes.
        AppLifecycle.backPressed(this);

        finish();
    }

    /**
     * Leaves the status line untouched while the cache service is unbound.
     */
    final void showCacheStatus(String url) {
        if (audioCacheService != null) {
            updateStatus(audioCacheService.getValue(url));
        }
    }

    /**
     * Stores a status for the URL together with the service's playback position, or the status
     * alone when there is no playback service. For example, with the service at 42000 ms the call
     * becomes putItem(url, 42000, status), and without a service it becomes putValue(url, status).
     */
    void putCacheStatus(String url, CacheStatus status) {
        if (url != null && this.audioCacheService != null && this.playlist != null) {
            int position;
            if (this.audioService != null) {
                position = this.audioService.getPosition();
            } else {
                position = -1;
            }
            if (position != -1) {
                this.audioCacheService.putItem(url, position, status);
            } else {
                this.audioCacheService.putValue(url, status);
            }
        }
    }

    /**
     * Applies only positive saved positions, so a stored 0 leaves the seek bar and time text as
     * they are.
     */
    final void restoreSeekPosition(String url) {
        if (this.audioCacheService != null) {
            int seekTo = this.audioCacheService.getInt(url);
            if (seekTo > 0
                    && getSeekBar() != null) {
                seekBar.setProgress(seekTo);
                setCurrentTime(FormatUtils.formatMillis(seekTo));
            }
        }
    }

    final void setTotalTime(String duration) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(duration);
        }
    }

    /**
     * Pauses only when the service is on this playlist and this track. The cache is marked PAUSED
     * before the PAUSE intent is sent.
     */
    final void pausePlayback() {
        if (this.audioService != null
                && playlist != null
                && (playlist.isSamePlaylist(this.audioService.getPlaylist())
                        && this.audioService.getTrackIndex() == trackIndex)) {
            if (this.audioCacheService != null) {
                this.audioCacheService.putValue(getCurrentUrl(), CacheStatus.PAUSED);
            }
            startService(new Intent("com.mivorio.dev86290.app252941.audio.action.PAUSE"));
        }
    }

    /**
     * Puts the seek bar and the elapsed time back to the start, for the Stopped state.
     */
    final void resetProgress() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    final void setCurrentTime(String currentText) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(currentText);
        }
    }

    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            // Dialog id 0 is the about dialog, and onPrepareDialog refreshes it before each
            // showing.
            case 0:
                return DialogHelper.createAboutDialog(this);
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the activity intent, so later getIntent calls in onStart read the new extras.
        // The playlist is kept when the new intent has none, and the shown track changes only when
        // TRACK_INDEX is given.
        if (intent != null) {
            setIntent(intent);
            Playlist playlist = intent.getParcelableExtra("PLAYLIST");
            if (playlist != null) {
                this.playlist = playlist;
            }
            int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
            if (trackIndex != -1) {
                loadTrack(trackIndex);
            }
        }
    }

    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        switch (id)
        {
            case 0:
                DialogHelper.prepareAboutDialog(dialog);
                break;
        }
    }

    /**
     * The running flag stops the runnable from being posted twice. Its first run comes after the
     * holder's interval.
     */
    final void startProgressUpdates() {
        if (cacheCallbackHolder != null) {
            CacheCallbackHolder holder = cacheCallbackHolder;
            if (!holder.running) {
                holder.handler.postDelayed(holder.runnable, holder.interval);
                holder.running = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.podcast_episode_podcast4559);

        AdAnalyticsTracker.getInstance().init((Context) this);
        // Play, pause and the button area all open the same context menu on long press.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(playClickListener);
            registerForContextMenu(playButton);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(pauseClickListener);
            registerForContextMenu(pauseButton);
        }
        if (buttonsView == null) {
            buttonsView = findViewById(R.id.buttons);
        }
        if (buttonsView != null) {
            registerForContextMenu(buttonsView);
        }
        // Each array entry is prefixed with the package name and a dot, then compared with this
        // screen's fixed class name. If the package is com.mivorio.dev86290.app252941 and entry 3
        // is "Podcast4559", activityIndex becomes 3.
        if (this.activityIndex == -1) {
            String[] activityNames = getResources().getStringArray(R.array.activity_classes);
            String myActivityName = getPackageName() + ".";
            int foundIndex = -1;
            for (int i = 0, len = activityNames.length; i < len; i++) {
                if ("com.mivorio.dev86290.app252941.Podcast4559".equals(myActivityName + activityNames[i])) {
                    foundIndex = i;
                    break;
                }
            }
            this.activityIndex = foundIndex;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setHomeEnabled(actionBar, true);
            if (this.activityIndex >= 0) {
                MenuHelper.setTitle(actionBar, MenuHelper.getActivityTitle(this, this.activityIndex));
            } else {
                MenuHelper.setTitle(actionBar, getString(R.string.app_name));
            }
        }
        View v = findViewById(R.id.background_frosting);
        if (v != null) {
            // ARGB colour with alpha 0x7F, a roughly half-transparent dark grey over the
            // background.
            v.setBackgroundColor(0x7F333333);
        }
        if (savedInstanceState != null) {
            // The saved track index wins over the intent's TRACK_INDEX when onStart loads the
            // track.
            this.trackIndex = savedInstanceState.getInt("Track");
            if (this.playlist != null && this.trackIndex != -1) {
                loadTrack(this.trackIndex);
            }
        }
        if (this.playlist != null && this.trackIndex == -1) {
            Intent intent = getIntent();
            if (intent != null) {
                int index = intent.getIntExtra("TRACK_INDEX", -1);
                this.playlist = intent.getParcelableExtra("PLAYLIST");
                loadTrack(index);
            }
        }
        AppLifecycle.activityCreated(this);
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Builds the entries from the current state each time it opens. With no cache service or no
     * playlist, only the header title is set.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (menu == null) {
            return;
        }
        menu.setHeaderTitle(R.string.audio_context_menu_title);
        if (audioCacheService == null || playlist == null) {
            return;
        }
        AudioItem currentTrack = playlist.getItem(trackIndex);
        // For a remote track that is not cached, the entries are download, cancel, stream, pause
        // and stop, according to the cache status and the player.
        if (currentTrack != null
                && currentTrack.isRemote()
                && !audioCacheService.isCached(getCurrentUrl())) {
            if (canDownload(getCurrentUrl())) {
                addMenuItem(menu, 11, R.string.podcast_context_menu_download_and_play);
                addMenuItem(menu, 12, R.string.podcast_context_menu_download);
            }
            if (isQueuedOrDownloading(getCurrentUrl())) {
                addMenuItem(menu, 13, R.string.podcast_context_menu_cancel_download);
            }
            String url = getCurrentUrl();
            CacheStatus status;
            // Streaming is offered unless the URL is already streaming, downloading, downloaded,
            // playing or paused. NONE or QUEUED therefore allow it.
            boolean canStream = audioCacheService != null
                    && (status = audioCacheService.getValue(url)) != CacheStatus.STREAMING
                    && status != CacheStatus.DOWNLOADING
                    && status != CacheStatus.DOWNLOADED
                    && status != CacheStatus.PLAYING
                    && status != CacheStatus.PAUSED;
            if (canStream) {
                addMenuItem(menu, 14, R.string.podcast_context_menu_stream);
            }
            if (isSelectedTrackPlaying() && audioService.isPlaying()) {
                addMenuItem(menu, 16, R.string.podcast_context_menu_pause);
            }
            if (isSelectedTrackPlaying() && (audioService.isPlaying() || audioService.isPaused())) {
                addMenuItem(menu, 17, R.string.podcast_context_menu_stop);
            }
        } else if (audioService != null) {
            if (!isSelectedTrackPlaying() || !audioService.isPlaying()) {
                addMenuItem(menu, 15, R.string.podcast_context_menu_play);
            }
            if (isSelectedTrackPlaying() && audioService.isPlaying()) {
                addMenuItem(menu, 16, R.string.podcast_context_menu_pause);
            }
            if (isSelectedTrackPlaying() && (audioService.isPlaying() || audioService.isPaused())) {
                addMenuItem(menu, 17, R.string.podcast_context_menu_stop);
            }
        } else {
            // No service is bound here, so isSelectedTrackPlaying is false and the play entry is
            // always added.
            if (!isSelectedTrackPlaying() || !audioService.isPlaying()) {
                addMenuItem(menu, 15, R.string.podcast_context_menu_play);
            }
        }
        // Rewind only appears once the seek bar has moved past zero.
        if (seekBar != null && seekBar.getProgress() > 0) {
            addMenuItem(menu, 18, R.string.podcast_context_menu_rewind);
        }
        String url = getCurrentUrl();
        if (audioCacheService.isCached(url)) {
            addMenuItem(menu, 19, R.string.podcast_context_menu_delete);
        }
    }

    /**
     * Handles the ids 11 to 19 added in onCreateContextMenu. Any other id goes to the superclass.
     */
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean processed = true;
        switch (item.getItemId()) {
            case 11:
                // Download and play. An unbound cache falls back to a DOWNLOAD intent with
                // AUTOPLAY set.
                if (this.audioCacheService != null) {
                    this.audioCacheService.startDownload(getCurrentUrl(), false, true);
                } else {
                    Intent downloadIntent = new Intent("com.mivorio.dev86290.app252941.AudioCache.action.DOWNLOAD");
                    downloadIntent.putExtra("com.mivorio.dev86290.app252941.extra.FROM_URI", getCurrentUrl());
                    downloadIntent.putExtra("com.mivorio.dev86290.app252941.extra.AUTOPLAY", true);
                    startService(downloadIntent);
                }
                AdAnalyticsTracker.getInstance().trackEvent("Podcast Episode", "Play", "Podcast4559", null);
                break;
            case 12:
                // Download only, with AUTOPLAY false in both paths.
                if (this.audioCacheService != null) {
                    this.audioCacheService.startDownload(getCurrentUrl(), false, false);
                } else {
                    Intent downloadIntent = new Intent("com.mivorio.dev86290.app252941.AudioCache.action.DOWNLOAD");
                    downloadIntent.putExtra("com.mivorio.dev86290.app252941.extra.FROM_URI", getCurrentUrl());
                    downloadIntent.putExtra("com.mivorio.dev86290.app252941.extra.AUTOPLAY", false);
                    startService(downloadIntent);
                }
                break;
            case 13:
                // Cancelling needs the bound cache service and does nothing otherwise.
                if (this.audioCacheService != null) {
                    this.audioCacheService.cancelDownload(getCurrentUrl());
                }
                break;
            case 14:
                // Streams regardless of the playback-mode preference, which only the plain play
                // entry uses.
                startPlayback(PlaybackMode.STREAM);
                AdAnalyticsTracker.getInstance().trackEvent("Podcast Episode", "Play", "Podcast4559", null);
                break;
            case 15:
                startPlayback(this.playbackMode);
                AdAnalyticsTracker.getInstance().trackEvent("Podcast Episode", "Play", "Podcast4559", null);
                break;
            case 16:
                if (isSelectedTrackPlaying()) {
                    pausePlayback();
                }
                break;
            case 17:
                // Stop applies whenever the service holds this playlist, even when another track
                // of it is playing.
                if (isPlaylistPlaying()) {
                    startService(new Intent("com.mivorio.dev86290.app252941.audio.action.STOP"));
                }
                break;
            case 18:
                if (isPlaylistPlaying()) {
                    // Rewinds the service and clears the saved position of the playlist's current
                    // item. The seek bar is reset only when that item is the one shown here.
                    this.audioService.seekTo(0);
                    if (this.audioCacheService != null && playlist != null) {
                        AudioItem track = playlist.getCurrentItem();
                        if (track != null) {
                            this.audioCacheService.putInt(track.getUrl(), 0);
                        }
                    }
                    if (getSeekBar() != null && isSelectedTrackPlaying()) {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                }
                break;
            case 19:
                // Delete uses the bound cache service, or starts it with a DELETE intent for the
                // current URL.
                if (this.audioCacheService != null) {
                    this.audioCacheService.deleteCachedFile(getCurrentUrl());
                } else {
                    Intent deleteIntent = new Intent("com.mivorio.dev86290.app252941.AudioCache.action.DELETE");
                    deleteIntent.putExtra("com.mivorio.dev86290.app252941.extra.FROM_URI", getCurrentUrl());
                    startService(deleteIntent);
                }
                break;
            default:
                processed = super.onContextItemSelected(item);
                break;
        }
        return processed;
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.podcast_episode_options_menu, menu);

        // The items are kept in fields so later visibility updates can reach them without the
        // menu.
        gotoCurrentTrackItem = menu.findItem(R.id.goto_current_track);

        downloadItem = menu.findItem(R.id.download);
        cancelDownloadItem = menu.findItem(R.id.cancel_download);
        deleteItem = menu.findItem(R.id.delete);

        if (this.showShareMenu) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) shareItem.getActionProvider();
                actionProvider.setShareHistoryFileName("share_history.xml");

                // Share text is "listening to" plus the title, then optional details in
                // parentheses, then the URL. A track titled T by artist A with no album and a
                // parseable date gives the prefix, " T (A, <abbreviated date>) " and then the URL.
                // Without a playlist the screen title is used instead, and without a track at
                // trackIndex the text stays empty.
                String shareText = "";
                String playingText = getString(R.string.listening_to);
                String titleText = getTitle().toString();
                if (playlist != null) {
                    AudioItem track = playlist.getItem(trackIndex);
                    if (track != null) {
                        shareText = playingText + " " + track.getTitle();
                        String artist = track.getArtist();
                        String album = track.getAlbum();
                        String date = track.getDate();
                        boolean hasArtist = artist != null && artist.length() > 0;
                        boolean hasAlbum = album != null && album.length() > 0;
                        boolean hasDate = date != null && date.length() > 0;
                        if (hasArtist || hasAlbum || hasDate) {
                            shareText += " (";
                            if (hasArtist) {
                                shareText += artist;
                                if (hasAlbum) {
                                    shareText += ", " + album;
                                }
                                if (hasDate) {
                                    Date d = DateParser.parse(date);
                                    if (d != null) {
                                        shareText += ", " + DateUtils.formatDateTime(this, d.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                                    }
                                }
                            } else if (hasAlbum) {
                                shareText += album;
                                if (hasDate) {
                                    Date d = DateParser.parse(date);
                                    if (d != null) {
                                        shareText += ", " + DateUtils.formatDateTime(this, d.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                                    }
                                }
                            } else if (hasDate) {
                                Date d = DateParser.parse(date);
                                if (d != null) {
                                    shareText += DateUtils.formatDateTime(this, d.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                                }
                            }
                            shareText += ")";
                        }
                        shareText += " ";
                        shareText += track.getUrl();
                    }
                } else {
                    shareText = playingText + " " + titleText;
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                actionProvider.setShareIntent(sendIntent);
            }
        } else {
            // The share entry is removed when showShareMenu is false.
            menu.removeItem(R.id.share);
        }
        // Appends the app-wide menu entries after this screen's own.
        MenuHelper.addCommonItems(inflater, menu);

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean processed = true;
        switch (item.getItemId())
        {
            case R.id.rewind:
                // Same rewind steps as context entry 18.
                if (isPlaylistPlaying()) {
                    this.audioService.seekTo(0);
                    if (this.audioCacheService != null && playlist != null) {
                        AudioItem track = playlist.getCurrentItem();
                        if (track != null) {
                            this.audioCacheService.putInt(track.getUrl(), 0);
                        }
                    }
                    if (getSeekBar() != null && isSelectedTrackPlaying()) {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                }
                break;
            case R.id.download:
                if (this.audioCacheService != null) {
                    this.audioCacheService.startDownload(getCurrentUrl(), false, false);
                } else {
                    Intent downloadIntent = new Intent("com.mivorio.dev86290.app252941.AudioCache.action.DOWNLOAD");
                    downloadIntent.putExtra("com.mivorio.dev86290.app252941.extra.FROM_URI", getCurrentUrl());
                    downloadIntent.putExtra("com.mivorio.dev86290.app252941.extra.AUTOPLAY", false);
                    startService(downloadIntent);
                }
                break;
            case R.id.cancel_download:
                if (this.audioCacheService != null) {
                    this.audioCacheService.cancelDownload(getCurrentUrl());
                }
                break;
            case R.id.delete:
                if (this.audioCacheService != null) {
                    this.audioCacheService.deleteCachedFile(getCurrentUrl());
                } else {
                    Intent deleteIntent = new Intent("com.mivorio.dev86290.app252941.AudioCache.action.DELETE");
                    deleteIntent.putExtra("com.mivorio.dev86290.app252941.extra.FROM_URI", getCurrentUrl());
                    startService(deleteIntent);
                }
                break;
            case R.id.stop:
                if (isPlaylistPlaying()) {
                    startService(new Intent("com.mivorio.dev86290.app252941.audio.action.STOP"));
                }
                break;
            case R.id.preferences:
                startActivity(new Intent(this, PodcastPreferences.class));
                break;
            case R.id.goto_current_track:
                if (this.playlist != null) {
                    // Jumps to the playlist's current track, with a toast when the playlist has
                    // none or there is no playlist.
                    int index = this.playlist.getCurrentIndex();
                    if (index != -1) {
                        loadTrack(index);
                    } else {
                        Toast.makeText(this, R.string.error_no_current_track, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Unhandled items go first to the shared menu helper, then to the superclass.
                processed = MenuHelper.handleOptionsItem(this, item)
                        || super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (gotoCurrentTrackItem != null) {
            if (playlist != null && audioService != null) {
                boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                int currentIndex = playlist.getCurrentIndex();
                // Go-to-current appears only when the service uses this playlist and its current
                // track differs from the one shown.
                gotoCurrentTrackItem.setVisible(samePlaylist && currentIndex != -1 && currentIndex != this.trackIndex);
            } else {
                gotoCurrentTrackItem.setVisible(false);
            }
        }
        if (this.audioCacheService != null && playlist != null) {
            String url = getCurrentUrl();
            AudioItem track = playlist.getItem(this.trackIndex);
            boolean showDownloadMenu = track != null
                    && track.isRemote()
                    && !this.audioCacheService.isCached(url);
            if (downloadItem != null) {
                downloadItem.setVisible(showDownloadMenu && canDownload(url));
            }
            if (cancelDownloadItem != null) {
                cancelDownloadItem.setVisible(showDownloadMenu && isQueuedOrDownloading(url));
            }
            if (deleteItem != null) {
                deleteItem.setVisible(track != null && this.audioCacheService.isCached(getCurrentUrl()));
            }
        } else {
            if (downloadItem != null) {
                downloadItem.setVisible(false);
            }
            if (cancelDownloadItem != null) {
                cancelDownloadItem.setVisible(false);
            }
            if (deleteItem != null) {
                deleteItem.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Removes the holder's runnable and makes the elapsed time visible again. This happens only
     * once currentTimeView has been found; otherwise the call does nothing.
     */
    final void stopProgressUpdates() {
        if (cacheCallbackHolder != null && currentTimeView != null) {
            CacheCallbackHolder holder = cacheCallbackHolder;
            holder.handler.removeCallbacks(holder.runnable);
            holder.running = false;
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows exactly one of play or pause, and makes a tap on the button area trigger the action of
     * the visible button.
     */
    final void updateControls(boolean playing) {
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (buttonsView == null) {
            buttonsView = findViewById(R.id.buttons);
        }
        if (buttonsView != null) {
            buttonsView.setOnClickListener(playing ? pauseClickListener : playClickListener);
        }
        if (playButton != null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    final void updateMenuVisibility() {
        if (gotoCurrentTrackItem != null) {
            boolean oldValue = gotoCurrentTrackItem.isVisible();
            // Go-to-current appears when a track is loaded, the service holds this playlist, and
            // the playlist's current index is not the shown track.
            boolean newValue = this.audioService != null
                    && this.trackIndex != -1
                    && isPlaylistPlaying()
                    && (playlist == null
                            || playlist.getCurrentIndex() != trackIndex);
            if (oldValue != newValue) {
                gotoCurrentTrackItem.setVisible(newValue);
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Looks the seek bar up again on every call and returns without a seek bar or a service. With
     * the service prepared on this track, position and duration come from the player in
     * milliseconds. Otherwise the saved cache position is shown.
     */
    final void updatePlaybackUi() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar == null
                || this.audioService == null) {
            return;
        }
        boolean playlistPlaying = playlist != null
                && playlist.isSamePlaylist(audioService.getPlaylist());
        boolean trackPlaying = playlistPlaying
                && this.audioService.getTrackIndex() == trackIndex;
        if (this.audioService.isPrepared() && trackPlaying) {
            // The service duration is in milliseconds, so the max here matches the progress values
            // read from getPosition.
            seekBar.setMax(this.audioService.getDuration());
            int seekTo = this.audioService.getPosition();
            if (seekTo > 0) {
                seekBar.setProgress(seekTo);
                setCurrentTime(FormatUtils.formatMillis(seekTo));
            } else {
                seekBar.setProgress(0);
                setCurrentTime("0:00");
            }
            int duration = this.audioService.getDuration();
            if (duration > 0) {
                setTotalTime(FormatUtils.formatMillis(duration));
            } else {
                setTotalTime("0:00");
            }
            if (this.audioService.isPlaying()) {
                // The per-second updater is scheduled only while the player is actually playing.
                seekBar.postDelayed(progressUpdater, 1000);
            }
        } else {
            AudioItem track = null;
            if (this.playlist != null) {
                track = this.playlist.getItem(this.trackIndex);
            }
            // Not this track, or not prepared yet: show the saved position, or zero when nothing
            // is stored.
            if (this.audioCacheService != null && track != null) {
                int seekTo = this.audioCacheService.getInt(track.getUrl());
                if (seekTo > 0) {
                    seekBar.setProgress(seekTo);
                    setCurrentTime(FormatUtils.formatMillis(seekTo));
                } else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }
            } else {
                seekBar.setProgress(0);
            }
        }
        // A fresh listener is installed on each call, replacing any earlier one.
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        // The pause button shows only when the service is playing and its track is this screen's
        // track.
        updateControls(this.audioService.isPlaying() && trackPlaying);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Lifecycle helpers are notified after the framework pause.
        AppLifecycle.beforePause();
        AppLifecycle.activityPaused();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume()
    {
        super.onResume();

        AppLifecycle.activityResumed(this);
    }

    public Object onRetainNonConfigurationInstance()
    {
        return super.onRetainNonConfigurationInstance();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Drops the image and background drawables so the view does not keep them after
        // destruction.
        if (backgroundView != null) {
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Stores the shown track so onCreate can restore trackIndex after recreation.
        savedInstanceState.putInt("Track", this.trackIndex);
    }

    protected void onStart()
    {
        super.onStart();

        AppLifecycle.activityStarted();
        // Loads the playlist from the launch intent once. A saved or earlier trackIndex is used
        // first, and the intent's TRACK_INDEX only when none is set.
        if (playlist == null) {
            playlist = (Playlist) getIntent().getParcelableExtra("PLAYLIST");
        }
        if (playlist != null) {
            if (trackIndex != -1) {
                loadTrack(trackIndex);
            } else {
                Intent intent = getIntent();
                if (intent != null) {
                    int index = intent.getIntExtra("TRACK_INDEX", -1);
                    if (index != -1) {
                        loadTrack(index);
                    }
                }
            }
        }
        // Reread on every start, so a changed preference applies as soon as the user returns to
        // this screen.
        this.playbackMode = PodcastPreferences.getPlaybackMode(this);
        // Binding without startService only creates the service for as long as it stays bound.
        // Playback that must outlive the screen goes through startAudioService.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            Intent startIntent = new Intent("com.mivorio.dev86290.app252941.audio.action.START");
            startIntent.putExtra("com.mivorio.dev86290.app252941.extra.PLAYER_TYPE", 2);
            bindService(startIntent, playbackConnection, BIND_AUTO_CREATE);
        }
        if (!cacheBound && !cacheBinding) {
            cacheBinding = true;
            Intent startIntent = new Intent("com.mivorio.dev86290.app252941.AudioCache.action.START");
            bindService(startIntent, cacheConnection, BIND_AUTO_CREATE);
        }
        // Each receiver is created and registered only while its field is null. onStop unregisters
        // it and clears the field, so a stop and start never registers twice.
        if (this.audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app252941.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev86290.app252941.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev86290.app252941.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev86290.app252941.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev86290.app252941.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new EpisodeAudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (fileDownloaderReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app252941.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("com.mivorio.dev86290.app252941.FileDownloader.broadcast.PROGRESS");
            intentFilter.addAction("com.mivorio.dev86290.app252941.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev86290.app252941.FileDownloader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            fileDownloaderReceiver = new EpisodeFileDownloaderReceiver(this);
            if (fileDownloaderReceiver != null) {
                registerReceiver(fileDownloaderReceiver, intentFilter);
            }
        }
        if (cacheReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app252941.AudioCache.broadcast.DOWNLOADED");
            intentFilter.addAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter.addAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.ALREADY_IN_CACHE");
            intentFilter.addAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.DELETED");
            intentFilter.addAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            cacheReceiver = new EpisodeAudioCacheServiceReceiver(this);
            if (cacheReceiver != null) {
                registerReceiver(cacheReceiver, intentFilter);
            }
        }
        // Syncs the seek bar and buttons now. If the service is still unbound this returns at
        // once, and the connection is expected to refresh the UI later.
        updatePlaybackUi();
        AdAnalyticsTracker.getInstance().trackScreen("Podcast Episode");
    }

    protected void onStop()
    {
        super.onStop();

        // The cache is saved to the same file name through the bound service, or through a
        // SAVE_CACHE intent when the service is not bound.
        if (this.audioCacheService != null) {
            this.audioCacheService.saveCache("Podcast4559_cache.dat");
        } else {
            Intent saveCacheIntent = new Intent("com.mivorio.dev86290.app252941.AudioCache.action.SAVE_CACHE");
            saveCacheIntent.putExtra("com.mivorio.dev86290.app252941.extra.FILENAME", "Podcast4559_cache.dat");
            startService(saveCacheIntent);
        }
        // Unbinding clears the service reference and both flags, so onStart binds afresh and no
        // stale service object is used.
        if (serviceBound) {
            unbindService(playbackConnection);
            serviceBound = false;
            serviceBinding = false;
            audioService = null;
        }
        if (cacheBound) {
            unbindService(cacheConnection);
            cacheBound = false;
            cacheBinding = false;
            audioCacheService = null;
        }
        if (this.audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.fileDownloaderReceiver != null) {
            unregisterReceiver(this.fileDownloaderReceiver);
            this.fileDownloaderReceiver = null;
        }
        if (this.cacheReceiver != null) {
            unregisterReceiver(this.cacheReceiver);
            this.cacheReceiver = null;
        }
        // The cached views are cleared, so the next use looks them up again through findViewById.
        this.statusText = null;
        this.seekBar = null;
        AppLifecycle.activityStopped();
    }
}
