package com.mivorio.dev86290.app252941;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.android.internal.view.menu.MenuBuilder;

import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    static final String EPISODE_1 = "http://podcast.example.com/episodes/episode1.mp3";
    static final String STREAM = "http://stream.example.com:8000/live";
    private static final String PREFIX = "com.mivorio.dev86290.app252941.";

    private AppHost host;
    private LocalWeb web;
    private Podcast4559 podcast;
    private AudioService service;

    @Before
    public void startList() throws Exception {
        host = new AppHost();
        web = new LocalWeb();
        podcast = host.startPodcast().get();
        service = host.service(AudioService.class);
    }

    @After
    public void stopWeb() {
        web.close();
    }

    private void click(int id) throws InterruptedException {
        podcast.findViewById(id).performClick();
        host.runFor(100);
    }

    private void contextItem(int group, int row) throws InterruptedException {
        host.contextItem(podcast, group, row);
    }

    private boolean optionsItem(int id) throws InterruptedException {
        podcast.onCreateOptionsMenu(new MenuBuilder(podcast));
        boolean handled = shadowOf(podcast).clickMenuItem(id);
        host.runFor(100);
        return handled;
    }

    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) last = intent;
        }
        return last;
    }

    /** Lets the current one-minute track play to its end. */
    private void playToEnd() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.runFor(100);
    }

    /** The buttons drive the service, which broadcasts what the rows follow. */
    @Test
    public void buttonsPlayPauseStopAndMoveAlongThePlaylist() throws Exception {
        click(R.id.play);
        host.runUntil(service::isPlaying, 5000);
        assertEquals(0, service.getTrackIndex());
        assertTrue(service.isStreaming());
        assertTrue(PodcastListTest.rowTitles(podcast).get(0).startsWith("\u25B6"));
        assertEquals("Episode 1: Welcome", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());
        Intent state = lastBroadcast(PREFIX + "broadcast.STATE_CHANGED");
        assertEquals("Playing", state.getStringExtra(PREFIX + "extra.STATE"));
        assertEquals(2, state.getIntExtra(PREFIX + "extra.PLAYER_TYPE", 0));
        assertEquals(EPISODE_1, ((AudioItem) state.getParcelableExtra(PREFIX + "extra.CURRENT_ITEM")).getUrl());
        host.runFor(1100);
        assertEquals(EPISODE_1, lastBroadcast(PREFIX + "broadcast.POSITION_CHANGED").getStringExtra(PREFIX + "extra.FILE"));
        assertTrue(podcast.seekBar.getProgress() > 0);

        click(R.id.pause);
        assertTrue(service.isPaused());
        click(R.id.pause);
        assertTrue(service.isPlaying());
        click(R.id.next);
        host.runUntil(() -> service.isPlaying() && service.getTrackIndex() == 1, 5000);
        assertEquals(1, lastBroadcast(PREFIX + "broadcast.TRACK_CHANGED").getIntExtra(PREFIX + "extra.TRACK_INDEX", -1));
        click(R.id.prev);
        host.runUntil(() -> service.isPlaying() && service.getTrackIndex() == 0, 5000);
        click(R.id.stop);
        assertEquals(PlayerState.Stopped, service.getState());
        assertFalse(PodcastListTest.rowTitles(podcast).get(0).startsWith("\u25B6"));
    }

    /** The context menu plays, pauses, rewinds and stops an episode; options Stop stops. */
    @Test
    public void contextMenuAndOptionsStopDriveTheService() throws Exception {
        contextItem(15, 1);
        host.runUntil(() -> service.isPlaying() && service.getTrackIndex() == 1, 5000);
        host.runFor(1100);
        contextItem(16, 1);
        assertTrue(service.isPaused());
        contextItem(18, 1);
        assertEquals(0, service.getPosition());
        contextItem(17, 1);
        assertEquals(PlayerState.Stopped, service.getState());
        contextItem(14, 0);
        host.runUntil(() -> service.isPlaying() && service.getTrackIndex() == 0, 5000);
        optionsItem(R.id.stop);
        assertEquals(PlayerState.Stopped, service.getState());
    }

    /** At the end of a track the playlist moves on per the repeat mode. */
    @Test
    public void theEndOfATrackFollowsTheRepeatMode() throws Exception {
        optionsItem(R.id.repeat_mode_all);
        contextItem(15, 3);
        host.runUntil(() -> service.isPlaying() && service.getTrackIndex() == 3, 5000);
        playToEnd();
        assertTrue(service.isPlaying());
        assertEquals(0, service.getTrackIndex());

        optionsItem(R.id.repeat_mode_single);
        playToEnd();
        assertTrue(service.isPlaying());
        assertEquals(0, service.getTrackIndex());

        optionsItem(R.id.repeat_mode_off);
        playToEnd();
        assertEquals(1, service.getTrackIndex());
        contextItem(15, 3);
        host.runUntil(() -> service.isPlaying() && service.getTrackIndex() == 3, 5000);
        playToEnd();
        assertEquals(PlayerState.Stopped, service.getState());
    }

    /** Playing asks for audio focus; losing it pauses, or only ducks when allowed. */
    @Test
    public void losingAudioFocusPausesOrDucks() throws Exception {
        contextItem(15, 0);
        host.runUntil(service::isPlaying, 5000);
        ShadowAudioManager audio = shadowOf((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE));
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(service.isPlaying());
        assertEquals(FocusState.NoFocusCanDuck, service.audioFocus);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        host.runFor(100);
        assertTrue(service.isPaused());
    }

    /** A source the player can't open is broadcast as an error, and the list shows it. */
    @Test
    public void aPlayerErrorIsBroadcastNotThrown() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource(EPISODE_1), new IOException("no such file"));
        contextItem(15, 0);
        assertEquals(PlayerState.Stopped, service.getState());
        String message = lastBroadcast(PREFIX + "broadcast.ERROR").getStringExtra(PREFIX + "extra.ERROR_MESSAGE");
        assertTrue(message.contains("no such file"));
        assertEquals(message, ((TextView) podcast.findViewById(R.id.track_title)).getText().toString());
    }

    /**
     * Repeat modes reach the service, the playlist and the saved preference; the repeat box
     * steps through them; the shuffle box and menu items set the play order of both.
     */
    @Test
    public void repeatAndShuffleModesAreApplied() throws Exception {
        optionsItem(R.id.repeat_mode_all);
        assertEquals(RepeatMode.ALL_TRACKS, service.getPlaylist().getRepeatMode());
        assertEquals(RepeatMode.ALL_TRACKS, podcast.playlist.getRepeatMode());
        assertEquals("ALL_TRACKS", podcast.getSharedPreferences(PREFIX + "SoundBoardActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", ""));
        click(R.id.indicator_repeat_box);
        assertEquals(RepeatMode.OFF, podcast.playlist.getRepeatMode());
        assertEquals("Repeat is off.", ShadowToast.getTextOfLatestToast());
        click(R.id.indicator_repeat_box);
        assertEquals(RepeatMode.ONE_TRACK, podcast.playlist.getRepeatMode());
        assertEquals("Repeating current song.", ShadowToast.getTextOfLatestToast());
        click(R.id.indicator_repeat_box);
        assertEquals(RepeatMode.ALL_TRACKS, service.getPlaylist().getRepeatMode());

        click(R.id.indicator_shuffle_box);
        assertEquals(PlayOrder.SHUFFLE, service.getPlayOrder());
        assertEquals(PlayOrder.SHUFFLE, podcast.playlist.getPlayOrder());
        click(R.id.indicator_shuffle_box);
        assertEquals(PlayOrder.SEQUENTIAL, podcast.playlist.getPlayOrder());
        assertTrue(optionsItem(R.id.shuffle_mode_on));
        assertEquals(PlayOrder.SHUFFLE, service.getPlayOrder());
        assertTrue(optionsItem(R.id.shuffle_mode_off));
        assertEquals(PlayOrder.SEQUENTIAL, podcast.playlist.getPlayOrder());
    }

    /** A live stream's now-playing title comes from its ICY metadata. */
    @Test
    public void aLiveStreamShowsItsIcyTitle() throws Exception {
        String block = "StreamTitle='Artist - Song';";
        byte[] metadata = new byte[32];
        System.arraycopy(block.getBytes(StandardCharsets.ISO_8859_1), 0, metadata, 0, block.length());
        byte[] head = "\r\nicy-metaint: 16\r\n\r\n0123456789abcdef\u0002".getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = new byte[head.length + metadata.length];
        System.arraycopy(head, 0, body, 0, head.length);
        System.arraycopy(metadata, 0, body, head.length, metadata.length);
        web.put(STREAM, "audio/mpeg", body);

        contextItem(15, 2);
        host.runUntil(() -> "Artist - Song".equals(service.getNowPlayingText()), 5000);
        assertEquals("Artist - Song", service.getCurrentItem().getTitle());
        assertTrue(lastBroadcast(PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED") != null);
    }

    /** The soundboard plays a url, and PLAY while playing starts the sound again. */
    @Test
    public void soundboardPlaysAndRestarts() throws Exception {
        SoundboardService soundboard = host.service(SoundboardService.class);
        host.app.startService(new Intent(PREFIX + "soundboard.action.URL").putExtra(PREFIX + "extra.URL", "http://sounds.example.com/bell.wav"));
        host.runUntil(soundboard::isPlaying, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(soundboard.getPosition() >= 5000);
        host.app.startService(new Intent(soundboard.getPlayAction()));
        host.runFor(100);
        assertTrue(soundboard.isPlaying());
        assertTrue(soundboard.getPosition() < 1000);
        host.app.startService(new Intent(soundboard.getPauseAction()));
        host.runFor(100);
        assertTrue(soundboard.isPaused());
        host.app.startService(new Intent(soundboard.getStopAction()));
        host.runFor(100);
        assertEquals(PlayerState.Stopped, soundboard.getState());
    }
}
