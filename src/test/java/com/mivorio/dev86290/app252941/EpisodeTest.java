/*
 * Exercises the episode screen Podcast4559_Episode: what a row opens, date display, play, pause,
 * seek and stop, download-first playback, menu visibility rules, and the about dialog. openRow
 * taps a list row and builds the screen from the intent the tap started. start waits until both
 * service fields are bound before a test touches them. options builds a fresh menu and runs create
 * then prepare, so the visibility rules apply; DownloadTest uses it as well. Unless a test puts a
 * body, LocalWeb answers every URL with 404.
 */
package com.mivorio.dev86290.app252941;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EpisodeTest {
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

    /** Taps the row, and starts the screen the tap asked for. */
    private Podcast4559_Episode openRow(int row) throws InterruptedException {
        // The tap only records a started intent; the screen is built from it below.
        shadowOf(podcast.getListView()).performItemClick(row);
        return start(shadowOf(podcast).getNextStartedActivity());
    }

    private Podcast4559_Episode start(Intent intent) throws InterruptedException {
        Podcast4559_Episode episode = Robolectric.buildActivity(Podcast4559_Episode.class, intent).setup().get();
        // The screen is usable once both services are bound; tests read and click through them.
        host.runUntil(() -> episode.audioService != null && episode.audioCacheService != null, 5000);
        return episode;
    }

    private static String text(Podcast4559_Episode episode, int id) {
        return ((TextView) episode.findViewById(id)).getText().toString();
    }

    /**
     * Prepare runs after create, because item visibility is set there, and
     * findItem(...).isVisible() depends on it.
     */
    static Menu options(Podcast4559_Episode episode) {
        Menu menu = new MenuBuilder(episode);
        episode.onCreateOptionsMenu(menu);
        episode.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** A row opens its episode: title, "n of m", description, position and status. */
    @Test
    public void aRowOpensItsEpisode() throws Exception {
        // 65000 ms is 65 s, which the screen must show as "1:05", with the CANCELLED status shown
        // as "Download cancelled".
        host.service(AudioCacheService.class).putItem(DownloadTest.EPISODE_2, 65000, CacheStatus.CANCELLED);
        Podcast4559_Episode episode = openRow(1);
        assertEquals("Episode 2: Listener Mail", text(episode, R.id.title_text));
        // Row 1 is the second of the playlist's four tracks.
        assertEquals("2 of 4", text(episode, R.id.track_text));
        assertEquals("Answers to your letters.", text(episode, R.id.description_text));
        assertEquals(View.GONE, episode.findViewById(R.id.date_text).getVisibility());
        assertEquals("1:05", text(episode, R.id.time_current));
        assertEquals("Download cancelled", text(episode, R.id.status_text));

        // An intent carrying only TRACK_INDEX switches track within the playlist already shown.
        episode.onNewIntent(new Intent().putExtra("TRACK_INDEX", 3));
        assertEquals("Intro Jingle", text(episode, R.id.title_text));
        // Track 3 has no description, so the field is set to empty.
        assertEquals("", text(episode, R.id.description_text));
    }

    /** Opened with a playlist but no track index, the screen shows no track and still builds its menu. */
    @Test
    public void aPlaylistWithoutATrackIndexShowsNoTrack() throws Exception {
        // Playlist but no TRACK_INDEX; options must still build, with download hidden.
        Podcast4559_Episode episode = start(new Intent(host.app, Podcast4559_Episode.class).putExtra("PLAYLIST", podcast.playlist));
        assertFalse(options(episode).findItem(R.id.download).isVisible());
    }

    /** A date that parses is shown relative to now, another as it is, and none is hidden. */
    @Test
    public void theDateIsRelativeRawOrHidden() throws Exception {
        Playlist playlist = new Playlist("Podcast4559/dated", "dated");
        // Three cases: a date in the RSS style, formatted in Locale.US three hours before now;
        // free text; and an empty date.
        String[] dates = {new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date(System.currentTimeMillis() - 3 * 3600000L)), "Spring 2013", ""};
        for (String date : dates) {
            AudioItemBuilder builder = new AudioItemBuilder();
            // The hash keeps each item's id and URL distinct.
            builder.id = builder.url = "http://podcast.example.com/" + date.hashCode() + ".mp3";
            builder.title = date;
            AudioItem item = builder.build();
            // The date is set on the built item, after build.
            item.date = date;
            playlist.items.add(item);
        }
        Podcast4559_Episode episode = start(new Intent(host.app, Podcast4559_Episode.class).putExtra("PLAYLIST", playlist).putExtra("TRACK_INDEX", 0));
        // Three hours before now is shown relatively, as "3 hr. ago".
        assertEquals("3 hr. ago", text(episode, R.id.date_text));
        // Text that does not parse is shown as it stands.
        episode.loadTrack(1);
        assertEquals("Spring 2013", text(episode, R.id.date_text));
        episode.loadTrack(2);
        assertEquals(View.GONE, episode.findViewById(R.id.date_text).getVisibility());
    }

    /** Play streams the episode; the seek bar follows it; Pause pauses and the time blinks; a drag seeks. */
    @Test
    public void playPauseAndSeekFromTheEpisodeScreen() throws Exception {
        Podcast4559_Episode episode = openRow(0);
        episode.findViewById(R.id.play).performClick();
        host.runUntil(() -> service.isPlaying() && service.getTrackIndex() == 0, 5000);
        host.runFor(100);
        assertEquals(View.VISIBLE, episode.findViewById(R.id.pause).getVisibility());
        assertEquals("Playing", text(episode, R.id.status_text));
        host.runFor(2100);
        SeekBar seekBar = (SeekBar) episode.findViewById(R.id.seekbar);
        // After 2.1 s of playback the bar has moved at least 1000, one second of the position.
        assertTrue(seekBar.getProgress() >= 1000);

        // Calls the listener directly with fromUser true, as a drag would; 30000 ms must show as
        // "0:30".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        host.runFor(50);
        assertTrue(service.getPosition() >= 30000);
        assertEquals("0:30", text(episode, R.id.time_current));

        episode.findViewById(R.id.pause).performClick();
        host.runUntil(service::isPaused, 5000);
        host.runFor(100);
        assertEquals("Paused", text(episode, R.id.status_text));
        View time = episode.findViewById(R.id.time_current);
        int before = time.getVisibility();
        // While paused the time view blinks, so 600 ms of main-looper time must flip its
        // visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(time.getVisibility() != before);

        // The options menu is built before its stop item is clicked.
        options(episode);
        shadowOf(episode).clickMenuItem(R.id.stop);
        host.runFor(100);
        assertEquals(PlayerState.Stopped, service.getState());
    }

    /** With "download before playing" chosen, Play downloads the episode, then plays it. */
    @Test
    public void theChosenPlaybackModeDownloadsFirst() throws Exception {
        // Episode 1 is served so the download-first mode has a file to fetch.
        web.put(PlaybackTest.EPISODE_1, "audio/mpeg", new byte[20000]);
        podcast.onCreateOptionsMenu(new MenuBuilder(podcast));
        shadowOf(podcast).clickMenuItem(R.id.preferences);
        Intent preferences = shadowOf(podcast).getNextStartedActivity();
        assertEquals(PodcastPreferences.class.getName(), preferences.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(PodcastPreferences.class, preferences).setup().get().findPreference("playback_mode"));
        // commit writes the preference at once, before Play reads it.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("playback_mode", "DOWNLOAD").commit();

        Podcast4559_Episode episode = openRow(0);
        episode.findViewById(R.id.play).performClick();
        host.runUntil(() -> service.isPlaying() && service.getTrackIndex() == 0, 10000);
        assertTrue(service.isPlayingLocalFile());
    }

    /** Go to current track, and the menu items the rules show. */
    @Test
    public void goToCurrentTrackAndTheMenuRules() throws Exception {
        podcast.onCreateOptionsMenu(new MenuBuilder(podcast));
        shadowOf(podcast).clickMenuItem(R.id.goto_current_track);
        // With nothing playing, the list's item only shows a toast.
        assertEquals("No current track available.", ShadowToast.getTextOfLatestToast());

        Podcast4559_Episode episode = openRow(1);
        Menu menu = options(episode);
        assertTrue(menu.findItem(R.id.download).isVisible());
        assertFalse(menu.findItem(R.id.cancel_download).isVisible());
        assertFalse(menu.findItem(R.id.delete).isVisible());
        assertFalse(menu.findItem(R.id.goto_current_track).isVisible());
        // No share item exists in this menu at all.
        assertTrue(menu.findItem(R.id.share) == null);
        shadowOf(episode).clickMenuItem(R.id.goto_current_track);
        // The episode screen's own message differs from the list's.
        assertEquals("No current track.", ShadowToast.getTextOfLatestToast());

        // Starts track 3 through the service's PLAY action; the open screen must follow it to
        // "Intro Jingle".
        host.app.startService(new Intent("com.mivorio.dev86290.app252941.audio.action.PLAY").putExtra("com.mivorio.dev86290.app252941.extra.TRACK_INDEX", 3));
        host.runUntil(() -> service.isPlaying() && service.getTrackIndex() == 3, 5000);
        host.runFor(100);
        assertEquals("Intro Jingle", text(episode, R.id.title_text));
        // Showing another track than the playing one makes go-to-current visible.
        episode.loadTrack(1);
        menu = options(episode);
        assertTrue(menu.findItem(R.id.goto_current_track).isVisible());
        shadowOf(episode).clickMenuItem(R.id.goto_current_track);
        assertEquals("Intro Jingle", text(episode, R.id.title_text));
        assertFalse(options(episode).findItem(R.id.download).isVisible());

        podcast.onCreateOptionsMenu(new MenuBuilder(podcast));
        shadowOf(podcast).clickMenuItem(R.id.goto_current_track);
        Intent current = shadowOf(podcast).getNextStartedActivity();
        // With track 3 playing, the list's item opens the episode screen at that index.
        assertEquals(3, current.getIntExtra("TRACK_INDEX", -1));
    }

    /** The about item shows the about dialog; back leaves the episode screen. */
    @Test
    public void aboutAndBack() throws Exception {
        podcast.onCreateOptionsMenu(new MenuBuilder(podcast));
        shadowOf(podcast).clickMenuItem(R.id.about);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(about);
        assertTrue(about.isShowing());

        Podcast4559_Episode episode = openRow(0);
        episode.onBackPressed();
        assertTrue(episode.isFinishing());
    }
}
