/*
 * Runs playback in a Service. Screens send PLAY, PAUSE, SKIP, REWIND, STOP or URL intents to
 * onStartCommand, or bind for direct calls, and each request ends in play, resume or stopPlayer.
 * play releases the old MediaPlayer, picks an asset, a cached file or the url, and prepares
 * asynchronously; onPrepared starts it, and onCompletion asks the Playlist for the next track.
 * Every state change goes through setState, which mirrors it into the playlist and broadcasts it.
 * A Handler runs the position broadcast and the delayed stream polls, and releasePlayer clears
 * them when the track changes.
 */
package com.mivorio.dev86290.app252941;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * The podcast's player service. It plays the items of the playlist it is given through a
 * MediaPlayer, moves along the playlist per its repeat mode and play order, and broadcasts its
 * state, position, track, now-playing text and errors. For a live stream it polls the stream's
 * title (ICY metadata) and its server's statistics.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioFocusListener {

    /**
     * Retry limits for polling the ICY title. onMetadataRequestDone picks one by
     * NetworkUtils.isFastNetwork; for example, on a slow network polling stops once
     * metadataRetryCount reaches 5.
     */
    static final int MAX_METADATA_RETRIES_FAST = 10;
    static final int MAX_METADATA_RETRIES_SLOW = 5;
    /**
     * Millisecond delays kept in fast and slow pairs, like the retry limits.
     */
    static final long METADATA_DELAY_FAST = 10000L;
    static final long METADATA_DELAY_SLOW = 20000L;
    static final long METADATA_RETRY_DELAY_FAST = 15000L;
    static final long METADATA_RETRY_DELAY_SLOW = 30000L;
    static final long STREAM_INFO_DELAY_FAST = 30000L;
    static final long STREAM_INFO_DELAY_SLOW = 60000L;
    /**
     * How long one StreamMetadataTask may take, in milliseconds.
     */
    private static final long METADATA_TIMEOUT = 10000L;
    /**
     * Gap between position broadcasts in update(), in milliseconds.
     */
    private static final long UPDATE_INTERVAL = 1000L;
    /**
     * Shared start of every action, extra and broadcast name this service uses.
     */
    private static final String PREFIX = "com.mivorio.dev86290.app252941.";

    /** A player that can't seek in a live stream. */
    static final class Player extends MediaPlayer {
        /**
         * Set in play from the item's type, before preparing.
         */
        boolean liveStream;

        /**
         * Only SEEK_TO is refused, and only for a live stream; every other command is allowed.
         */
        boolean supports(PlayerCommand command) {
            return command != PlayerCommand.SEEK_TO || !liveStream;
        }
    }

    /** The item playing or last played; AudioItem.empty() before the first. */
    AudioItem currentItem = AudioItem.empty();
    /** The live-stream item whose ICY metadata is polled; null when none is. */
    AudioItem metadataSource;
    /**
     * Reset to 0 for each new track and whenever a title is found, then compared with the retry
     * limit.
     */
    int metadataRetryCount;
    /**
     * Starts Stopped; change it only through setState so the playlist and screens stay in step.
     */
    PlayerState state = PlayerState.Stopped;
    /**
     * Null before the first play and after releasePlayer; a new Player is made for every track.
     */
    Player player;
    AudioFocusHelper audioFocusHelper;
    /**
     * Starts without focus; tryToGetAudioFocus and the focus callbacks keep it current.
     */
    FocusState audioFocus = FocusState.NoFocusNoDuck;

    /**
     * Created with the service, so its posts run on the main thread that creates services.
     */
    private final Handler handler = new Handler();
    /**
     * startPlayback posts it, and update() reposts it while playing.
     */
    private final Runnable updateTask = new AudioServiceUpdateTask(this);
    private Playlist playlist;
    /**
     * -1 until the first track is played.
     */
    private int trackIndex = -1;
    /**
     * Milliseconds to seek to once the player is prepared; 0 means start from the beginning.
     */
    private int pendingSeek;
    /**
     * True from startPlayback until releasePlayer, and guards every call that needs a started
     * player.
     */
    private boolean prepared;
    /**
     * Decided in play and cleared by stopPlayer; isStreaming and isPlayingLocalFile read it.
     */
    private boolean localFile;
    /**
     * Checked by onUnbind so a service still in use does not stop.
     */
    private boolean active;
    /**
     * True until told otherwise, so downloaded files are used by default.
     */
    private boolean cacheReady = true;
    /**
     * Updated from every bind and start intent that carries PLAYER_TYPE; without the extra it
     * keeps its last value.
     */
    private int playbackMode;
    /**
     * Empty means the notification shows the app name.
     */
    private String ownerTag = "";
    private String nowPlayingText = "";
    /**
     * Each task field is non-null while its request runs, which stops a second request from
     * starting.
     */
    private StreamMetadataTask metadataTask;
    private StreamInfoTask streamInfoTask;
    private MetadataExtractTask fileMetadataTask;

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper gets the application context, which outlives this service.
        audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        nowPlayingText = getString(R.string.no_track);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The current value is the default, so a bind without PLAYER_TYPE keeps the last mode.
        playbackMode = intent.getIntExtra(PREFIX + "extra.PLAYER_TYPE", playbackMode);
        return new ServiceBinder(this);
    }

    /**
     * A service nobody uses any more stops once it is neither active nor playing.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when a client binds again.
        if (!active && state == PlayerState.Stopped) stopSelf();
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to restart the service by itself after killing it.
        // An intent without an action does nothing.
        if (intent == null || intent.getAction() == null) return START_NOT_STICKY;
        String action = intent.getAction();
        playbackMode = intent.getIntExtra(PREFIX + "extra.PLAYER_TYPE", playbackMode);
        // Unknown actions fall through and are ignored.
        if (action.equals(getPlayAction())) {
            processPlayRequest(intent);
        } else if (action.equals(getPauseAction())) {
            processPauseRequest();
        } else if (action.equals(getSkipAction())) {
            processSkipRequest();
        } else if (action.equals(getStopAction())) {
            processStopRequest();
        } else if (action.equals(getRewindAction())) {
            processRewindRequest();
        } else if (action.equals(PREFIX + "audio.action.URL")) {
            processUrlRequest(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopPlayer();
        super.onDestroy();
    }

    public String getPlayAction() {
        return PREFIX + "audio.action.PLAY";
    }

    public String getPauseAction() {
        return PREFIX + "audio.action.PAUSE";
    }

    public String getStopAction() {
        return PREFIX + "audio.action.STOP";
    }

    /** The next track. */
    public String getSkipAction() {
        return PREFIX + "audio.action.SKIP";
    }

    /** The previous track. */
    public String getRewindAction() {
        return PREFIX + "audio.action.REWIND";
    }

    /**
     * Id of the ongoing playback notification; it differs from the error one, so
     * stopForeground(true) removes only this one.
     */
    int getNotificationId() {
        return 4559;
    }

    /** The id of the notification that tells of a playback error. */
    int getSecondaryNotificationId() {
        return 4560;
    }

    /**
     * Plays the TRACK_INDEX item of the playlist, from SEEK_TO milliseconds. Without a track
     * (-1) it resumes a paused track, or starts the playlist's current one, else its first.
     */
    void processPlayRequest(Intent intent) {
        // Example: while paused on track 3, PLAY with no index or with index 3 resumes at the
        // paused position, and index 5 plays track 5 from SEEK_TO. While playing, PLAY without an
        // index does nothing.
        int index = intent.getIntExtra(PREFIX + "extra.TRACK_INDEX", -1);
        if (state == PlayerState.Paused && (index == -1 || index == trackIndex)) {
            resume();
        } else if (index != -1) {
            play(index, intent.getIntExtra(PREFIX + "extra.SEEK_TO", 0));
        } else if (state == PlayerState.Stopped && playlist != null) {
            // An invalid current index on the playlist falls back to the first item.
            play(playlist.isValidIndex(playlist.getCurrentIndex()) ? playlist.getCurrentIndex() : 0, 0);
        }
    }

    /** Pauses while playing, resumes while paused. */
    void processPauseRequest() {
        if (state == PlayerState.Playing) {
            // player is non-null here, because Playing is only set after play has made one.
            player.pause();
            setState(PlayerState.Paused);
            // Removing the update task stops the position broadcasts while paused.
            handler.removeCallbacks(updateTask);
            updateNotification(buildNowPlayingInfo());
            onPlaybackPaused();
        } else if (state == PlayerState.Paused) {
            resume();
        }
    }

    void processStopRequest() {
        // A stop while already stopped is a no-op, so onPlaybackStopped runs once per stop.
        if (state != PlayerState.Stopped) {
            stopPlayer();
            onPlaybackStopped();
        }
    }

    void processSkipRequest() {
        if (playlist != null && playlist.getCount() > 0) {
            // The playlist is first moved back to this service's track, because its current index
            // may have been changed from outside since.
            playlist.setCurrentIndex(trackIndex);
            // A manual move wraps at the end, as AdvanceMode describes.
            playlist.moveToNext(AdvanceMode.MANUAL);
            play(playlist.getCurrentIndex(), 0);
        }
    }

    void processRewindRequest() {
        if (playlist != null && playlist.getCount() > 0) {
            playlist.setCurrentIndex(trackIndex);
            playlist.moveToPrevious();
            play(playlist.getCurrentIndex(), 0);
        }
    }

    /** Plays the intent's URL extra as a playlist of its own. */
    void processUrlRequest(Intent intent) {
        String url = intent.getStringExtra(PREFIX + "extra.URL");
        if (url == null) return;
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.id = url;
        builder.url = url;
        builder.title = url;
        // The single-item playlist replaces the current one, so later skips stay on this url.
        Playlist single = new Playlist(url, url);
        single.items.add(builder.build());
        setPlaylist(single);
        play(0, 0);
    }

    private void resume() {
        // Focus is asked for before playback restarts; playback goes on even if the request fails.
        tryToGetAudioFocus();
        setState(PlayerState.Playing);
        updateNotification(buildNowPlayingInfo());
        // Reuses the prepared player, so resuming needs no new prepare.
        startPlayback();
        onPlaybackResumed();
    }

    /**
     * Prepares the index's item: an asset of the playlist's folder, the downloaded file of a
     * cached item, or else its url, streamed.
     */
    private void play(int index, int seekTo) {
        // Returns quietly when there is no playlist or getItem gives no item.
        AudioItem item = playlist != null ? playlist.getItem(index) : null;
        if (item == null) return;
        // Releasing first cancels the old track's callbacks and tasks, so none of them run against
        // the new track.
        releasePlayer();
        trackIndex = index;
        playlist.setCurrentIndex(index);
        currentItem = item;
        pendingSeek = seekTo;
        metadataRetryCount = 0;
        // Only a live stream gets ICY polling; any other track turns polling off.
        metadataSource = item.getTrackType().isLiveStream() ? item : null;
        player = new Player();
        player.liveStream = item.getTrackType().isLiveStream();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Sent before the data source is set, so screens learn the index even if preparing then
        // fails.
        broadcast(new Intent(PREFIX + "broadcast.TRACK_CHANGED").putExtra(PREFIX + "extra.TRACK_INDEX", index));
        try {
            String cached = AudioCacheMap.pathFor(item.getUrl());
            // Example: a downloaded remote episode whose file exists plays from pathFor(url) while
            // cacheReady is true, and is streamed from its url while it is false. A live stream is
            // never cacheable, so it is always streamed.
            localFile = item.isLocalFile() || (cacheReady && item.isCacheable() && new File(cached).exists());
            if (item.isAsset()) {
                AssetFileDescriptor descriptor = openAsset(item);
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                // The player has taken the descriptor's file, so the descriptor can be closed at
                // once.
                descriptor.close();
            } else if (localFile && item.isCacheable()) {
                player.setDataSource(cached);
            } else {
                // Every other item passes its url to the player.
                player.setDataSource(item.getUrl());
            }
            tryToGetAudioFocus();
            setState(PlayerState.Preparing);
            // state is Preparing here, so updateNowPlaying only records and broadcasts the text;
            // onPrepared puts up the notification.
            updateNowPlaying(buildNowPlayingInfo());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e.toString());
        }
    }

    private AssetFileDescriptor openAsset(AudioItem item) throws IOException {
        String folder = playlist.getFolder();
        // Example: folder ep and url one.mp3 open ep/one.mp3; with an empty folder the url alone
        // is the asset path.
        return getAssets().openFd(folder.length() > 0 ? folder + "/" + item.getUrl() : item.getUrl());
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // A live stream ignores the pending seek. pendingSeek keeps its value, and play sets it
        // again for each track.
        if (pendingSeek > 0 && player.supports(PlayerCommand.SEEK_TO)) player.seekTo(pendingSeek);
        setState(PlayerState.Playing);
        updateNotification(buildNowPlayingInfo());
        startPlayback();
        onTrackStarted(currentItem.getUrl());
        onTrackStarted(currentItem.getUrl(), player.getDuration());
        // A live stream polls its ICY title and server statistics; an asset has its tags read from
        // the file. A failed open only leaves the tags unread.
        if (metadataSource != null) {
            loadStreamMetadata(metadataSource.getUrl());
            loadStreamInfo(metadataSource.getId());
        } else if (currentItem.isAsset()) {
            try {
                fileMetadataTask = new MetadataExtractTask(new AudioServiceMetadataListener(this));
                fileMetadataTask.execute(openAsset(currentItem));
            } catch (IOException e) {
                fileMetadataTask = null;
            }
        }
    }

    /** Starts (or resumes) the prepared player and the position broadcasts. */
    void startPlayback() {
        prepared = true;
        player.start();
        // Removing before posting keeps exactly one update loop running, even when startPlayback
        // is called twice.
        handler.removeCallbacks(updateTask);
        handler.post(updateTask);
    }

    /**
     * When a track ends the playlist moves on automatically; at the end of a playlist that does
     * not repeat, playback stops.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // playlist is non-null here, because play returns early without one.
        onPlaybackCompleted();
        playlist.setCurrentIndex(trackIndex);
        // An automatic move follows the repeat mode, and false means there is no next track.
        if (playlist.moveToNext(AdvanceMode.AUTO)) {
            play(playlist.getCurrentIndex(), 0);
        } else {
            processStopRequest();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        fail("Playback error (" + what + ", " + extra + ")");
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /** Stops, and broadcasts the error and shows it in a notification. */
    private void fail(String message) {
        // The player is stopped first, then the error notification goes up under its own id, so it
        // stays after stopForeground removes the ongoing one.
        stopPlayer();
        broadcast(new Intent(PREFIX + "broadcast.ERROR").putExtra(PREFIX + "extra.ERROR_MESSAGE", message));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(getSecondaryNotificationId(),
                new Notification.Builder(this).setSmallIcon(R.drawable.icon).setContentTitle(getString(R.string.app_name))
                        .setContentText(message).build());
    }

    private void releasePlayer() {
        // A null token removes every pending post: the update task and any scheduled stream polls
        // of the old track.
        handler.removeCallbacksAndMessages(null);
        if (metadataTask != null) metadataTask.cancel(true);
        if (streamInfoTask != null) streamInfoTask.cancel(true);
        if (fileMetadataTask != null) fileMetadataTask.cancel(true);
        metadataTask = null;
        streamInfoTask = null;
        fileMetadataTask = null;
        metadataSource = null;
        // prepared is cleared before release, so getPosition and seekTo never reach a released
        // player.
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void stopPlayer() {
        releasePlayer();
        localFile = false;
        setState(PlayerState.Stopped);
        // Focus is given up only if it was held and the helper reports success; otherwise the
        // field is left as it was.
        if (audioFocusHelper != null && audioFocus == FocusState.Focused && audioFocusHelper.abandonFocus())
            audioFocus = FocusState.NoFocusNoDuck;
        // Leaves the foreground and removes the ongoing notification.
        stopForeground(true);
    }

    void tryToGetAudioFocus() {
        // Asks only when focus is not already held; a refusal leaves the field unchanged.
        if (audioFocus != FocusState.Focused && audioFocusHelper != null
                && audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
            audioFocus = FocusState.Focused;
        }
    }

    @Override
    public void onFocusGained() {
        audioFocus = FocusState.Focused;
        // Restores full volume after ducking. A pause caused by an earlier loss is not undone
        // here.
        if (player != null && prepared) player.setVolume(1.0f, 1.0f);
    }

    /** A loss that allows ducking lowers the volume; any other loss pauses. */
    @Override
    public void onFocusLost(boolean canDuck) {
        audioFocus = canDuck ? FocusState.NoFocusCanDuck : FocusState.NoFocusNoDuck;
        // When not playing, the loss is only recorded.
        if (state != PlayerState.Playing) return;
        // Example: a duckable loss drops the volume to a tenth, and onFocusGained brings it back
        // to 1.0.
        if (canDuck) player.setVolume(0.1f, 0.1f);
        else processPauseRequest();
    }

    /** Sets the state, copies it to the playlist and broadcasts it. */
    void setState(PlayerState newState) {
        state = newState;
        // The playlist's copy of the state is kept equal to the service's.
        if (playlist != null) playlist.setPlaybackState(newState);
        // Carries the state name, the player type and the current item, so one broadcast describes
        // the whole player.
        broadcast(new Intent(PREFIX + "broadcast.STATE_CHANGED")
                .putExtra(PREFIX + "extra.STATE", newState.name())
                .putExtra(PREFIX + "extra.PLAYER_TYPE", playbackMode)
                .putExtra(PREFIX + "extra.CURRENT_ITEM", currentItem));
    }

    private void broadcast(Intent intent) {
        // Every broadcast of this service carries the default category.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    /** The ongoing notification that shows what is playing. */
    void updateNotification(String text) {
        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
                .setContentTitle(ownerTag.length() > 0 ? ownerTag : getString(R.string.app_name))
                .setContentText(text).setOngoing(true).build();
        // startForeground with the same id replaces the notification and keeps the service in the
        // foreground.
        startForeground(getNotificationId(), notification);
    }

    String getTrackTitle() {
        // Returns empty when there is no item or its title is null.
        return currentItem != null && currentItem.getTitle() != null ? currentItem.getTitle() : "";
    }

    String buildNowPlayingInfo() {
        String title = getTrackTitle();
        // An untitled item shows the no_track text.
        return title.length() > 0 ? title : getString(R.string.no_track);
    }

    /** Shows the text as now playing: kept, broadcast, and in the notification while playing. */
    void updateNowPlaying(String text) {
        nowPlayingText = text;
        // The broadcast carries no text; getNowPlayingText returns it.
        broadcast(new Intent(PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED"));
        // While Preparing or Stopped the notification is left alone, so no foreground notification
        // starts before playback does.
        if (state == PlayerState.Playing || state == PlayerState.Paused) updateNotification(text);
    }

    /** Tells the screens of the current item's new details. */
    void notifyItemChanged() {
        // Sends STATE_CHANGED again with the same state, so its CURRENT_ITEM extra carries the
        // item's new details.
        setState(state);
    }

    /** Broadcasts the position while playing, every second. */
    void update() {
        // The task reposts itself only while playing, so pausing, stopping or a track change ends
        // the loop.
        if (state == PlayerState.Playing && player != null) {
            broadcast(new Intent(PREFIX + "broadcast.POSITION_CHANGED")
                    .putExtra(PREFIX + "extra.SEEK_POSITION", player.getCurrentPosition())
                    .putExtra(PREFIX + "extra.FILE", currentItem.getUrl()));
            handler.postDelayed(updateTask, UPDATE_INTERVAL);
        }
    }

    /** Starts a read of the stream's ICY title unless one is running. */
    void loadStreamMetadata(String url) {
        // Skipped when a read is already running, or when the url is no longer the stream being
        // polled, which drops a late scheduled call for an old track.
        if (metadataTask != null || metadataSource == null || !metadataSource.getUrl().equals(url)) return;
        metadataTask = new StreamMetadataTask(new AudioServiceRetryListener(this), METADATA_TIMEOUT);
        metadataTask.execute((Object[]) new String[]{url});
    }

    /** Starts a read of the stream server's statistics for the item of that id, if still playing. */
    void loadStreamInfo(String id) {
        // The id must still match the polled item, so stats for an earlier stream are not fetched.
        if (streamInfoTask != null || metadataSource == null || !metadataSource.getId().equals(id)) return;
        streamInfoTask = new StreamInfoTask(new AudioServiceStreamListener(this));
        streamInfoTask.execute(metadataSource.getUrl());
    }

    void scheduleStreamMetadata(String id, long delay) {
        // Posted on the handler, so releasePlayer's removeCallbacksAndMessages drops it when the
        // track changes.
        handler.postDelayed(new AudioServiceTrackTask(this, id), delay);
    }

    void scheduleStreamInfo(String id, long delay) {
        handler.postDelayed(new AudioServiceLoadTask(this, id), delay);
    }

    void finishMetadataRequest() {
        // Clearing the field lets the next loadStreamMetadata start.
        metadataTask = null;
    }

    void finishStreamInfoRequest() {
        // Clearing the field lets the next loadStreamInfo start.
        streamInfoTask = null;
    }

    /** A title found starts the retry count again. */
    void onMetadataTitleFound() {
        metadataRetryCount = 0;
    }

    /** Once the retries are used up the title is no longer polled. */
    void onMetadataRequestDone() {
        int limit = NetworkUtils.isFastNetwork(this) ? MAX_METADATA_RETRIES_FAST : MAX_METADATA_RETRIES_SLOW;
        // Example: on a slow network, when the count reaches 5 metadataSource is cleared;
        // loadStreamMetadata then refuses, and polling stays off until the next play.
        if (metadataRetryCount >= limit) metadataSource = null;
    }

    void onFileMetadataDone() {
        // Clearing the field lets releasePlayer skip a finished task.
        fileMetadataTask = null;
    }

    /** Hook: a track has reached its end. */
    protected void onPlaybackCompleted() {
    }

    /** Hook: playback was paused. */
    protected void onPlaybackPaused() {
    }

    /** Hook: playback was resumed. */
    protected void onPlaybackResumed() {
    }

    /** Hook: playback was stopped. */
    protected void onPlaybackStopped() {
    }

    /** Hook: a track has started playing. */
    protected void onTrackStarted(String url) {
    }

    /** Hook: a track of that duration (ms) has started playing. */
    protected void onTrackStarted(String url, long duration) {
    }

    /**
     * Only stores the playlist; applyPlaylist must follow to take it over.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Takes over the playlist just set: its state follows the player, and while nothing plays its
     * current index becomes this service's track.
     */
    public void applyPlaylist() {
        if (playlist == null) return;
        if (state == PlayerState.Stopped) {
            // While stopped, the playlist's own current index becomes the next track to play.
            trackIndex = playlist.getCurrentIndex();
        } else {
            // Example: the playing item sits at index 4 of the new playlist, so trackIndex becomes
            // 4. If it is missing, the old trackIndex is kept and written into the playlist.
            int index = playlist.indexOf(currentItem);
            if (index != -1) trackIndex = index;
            playlist.setCurrentIndex(trackIndex);
        }
        playlist.setPlaybackState(state);
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setActive(boolean active) {
        // onUnbind reads this flag to decide whether the service may stop.
        this.active = active;
    }

    /** While the cache is not ready, cached episodes are streamed. */
    public void setCacheReady(boolean ready) {
        // Read in play, so a change affects the next track only.
        cacheReady = ready;
    }

    /** The owner's name, shown as the notification's title. */
    public void setOwnerTag(String tag) {
        ownerTag = tag;
        // Written into the current playlist only; the notification shows the new tag at its next
        // update.
        if (playlist != null) playlist.ownerName = tag;
    }

    public void setRepeatMode(RepeatMode mode) {
        // Without a playlist the mode is dropped.
        if (playlist != null) playlist.setRepeatMode(mode);
    }

    public void setPlayOrder(PlayOrder order) {
        if (playlist != null) playlist.setPlayOrder(order);
    }

    public PlayOrder getPlayOrder() {
        // Without a playlist the order reads as SEQUENTIAL.
        return playlist != null ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
    }

    /** The PLAYER_TYPE of the screen that started or bound this service (2 for the podcast). */
    public int getPlaybackMode() {
        return playbackMode;
    }

    public PlayerState getState() {
        return state;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public String getNowPlayingText() {
        return nowPlayingText;
    }

    /** In milliseconds; -1 before the player is prepared. */
    public int getPosition() {
        return prepared ? player.getCurrentPosition() : -1;
    }

    /** In milliseconds; 0 before the player is prepared. */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** Seeks the prepared player, or sets where the track being prepared starts. */
    public void seekTo(int position) {
        // Example: on a live stream the position is only stored as pendingSeek, and onPrepared
        // refuses it too.
        if (prepared && player.supports(PlayerCommand.SEEK_TO)) player.seekTo(position);
        else pendingSeek = position;
    }

    public boolean isStarted() {
        return state != PlayerState.Stopped;
    }

    public boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    public boolean isPaused() {
        return state == PlayerState.Paused;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isStreaming() {
        // Preparing counts as started, so a track being prepared from its url already reports as
        // streaming.
        return state != PlayerState.Stopped && !localFile;
    }

    public boolean isPlayingLocalFile() {
        return state != PlayerState.Stopped && localFile;
    }
}
