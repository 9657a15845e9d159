/*
 * Checks the track info dialog, the share text and SetRingtoneService against the playlist that
 * AppHost loads into Podcast4559. LocalWeb serves the stream pages, and Robolectric shadows stand
 * in for the media retriever, dialogs and toasts. Tests open info through a context item and wait
 * on showingTrackInfo before reading the newest dialog. Row 0 and row 1 are remote episodes, row 2
 * is the stream and row 3 is the asset, as the asserted titles show.
 */
package com.mivorio.dev86290.app252941;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
    private static final String RINGTONE = "com.mivorio.dev86290.app252941.SetRingtoneService.";

    private AppHost host;
    private LocalWeb web;
    private ActivityController<Podcast4559> controller;
    private Podcast4559 podcast;

    /**
     * A new host and web server per test, so pages and shadow state set by one test do not reach
     * the next; the controller is kept so a test can recreate the activity.
     */
    @Before
    public void startList() throws Exception {
        host = new AppHost();
        web = new LocalWeb();
        controller = host.startPodcast();
        podcast = controller.get();
    }

    @After
    public void stopWeb() {
        web.close();
    }

    /**
     * Calls the activity's handler directly and does not run the looper, so the progress dialog
     * and the pending task can be inspected before the load finishes.
     */
    private void select(int group, int index) {
        RoboMenuItem item = new RoboMenuItem(index);
        item.setGroupId(group);
        podcast.onContextItemSelected(item);
    }

    private void contextItem(int group, int row) throws InterruptedException {
        host.contextItem(podcast, group, row);
    }

    /**
     * Returns null for a field that is not VISIBLE, so assertNull means the dialog hid the field
     * rather than left it empty.
     */
    private String infoField(int id) {
        TextView view = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * Waits on showingTrackInfo, so a caller that opens a second dialog must reset that flag
     * first, or the wait returns at once.
     */
    private void showInfo(int index) throws InterruptedException {
        contextItem(6, index);
        host.runUntil(() -> podcast.showingTrackInfo, 5000);
        host.runFor(100);
    }

    /** A remote episode's tags fill the info dialog; fields it lacks stay hidden. */
    @Test
    public void trackInfoOfARemoteEpisode() throws Exception {
        // The shadow retriever looks up metadata by data source, so this url with an empty header
        // map must match what the info load passes; artist and year are set, album is not.
        DataSource source = DataSource.toDataSource(PlaybackTest.EPISODE_1, new HashMap<>());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Ann");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2014");
        select(6, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        host.runUntil(() -> podcast.showingTrackInfo, 5000);
        host.runFor(100);
        assertEquals("Episode 1: Welcome", infoField(R.id.title_text));
        assertEquals("Ann", infoField(R.id.artist_text));
        assertEquals("2014", infoField(R.id.year_text));
        assertNull(infoField(R.id.album_text));
        assertNull(infoField(R.id.shoutcast_text));
        assertEquals("The first episode of the show.", infoField(R.id.description_text));
        assertNull(podcast.trackInfoTask);
        assertNull(podcast.pendingTrackItem);

        // The dialog must come back with its fields after recreation; here they are read from the
        // new instance's latest dialog.
        controller.recreate();
        podcast = controller.get();
        host.runFor(100);
        assertEquals("Ann", infoField(R.id.artist_text));
    }

    /** A live stream shows its server's statistics; the asset episode shows its title only. */
    @Test
    public void trackInfoOfAStreamAndOfAnAsset() throws Exception {
        web.put("http://stream.example.com:8000/7.html", "text/html",
                "<html><body>12,1,40,100,30,128,Artist - Song</body></html>".getBytes(StandardCharsets.UTF_8));
        showInfo(2);
        // The expected texts join their parts with the platform line separator, and put two of
        // them between the stream name and the song.
        String s = System.getProperty("line.separator");
        assertEquals("Live Radio" + s + s + "Artist - Song", infoField(R.id.title_text));
        // From the page's comma list, 12 becomes the current listeners, 30 the unique listeners,
        // 40 the peak, 100 the max and 128 the bitrate, and the last field is the song.
        assertEquals("Status: online" + s + "Current Listeners: 12 (30 unique)" + s + "Peak Listeners: 40" + s
                + "Max Listeners: 100" + s + "Bitrate: 128", infoField(R.id.shoutcast_text));

        podcast.showingTrackInfo = false;
        showInfo(3);
        assertEquals("Intro Jingle", infoField(R.id.title_text));
        assertNull(infoField(R.id.artist_text));
        assertNull(infoField(R.id.description_text));
    }

    /** Cancelling the progress dialog cancels the load; without an item there is a toast. */
    @Test
    public void cancellingTheLoadAndNoItem() throws Exception {
        // A raw Response replaces the page, and the dialog is cancelled before the looper runs, so
        // the cancel reaches a load that is still in progress.
        web.pages.put("http://stream.example.com:8000/7.html", new LocalWeb.Response(200, "text/html", new byte[40000], 200));
        select(6, 2);
        // Kept before the cancel because the test asserts on the task afterwards; the cast holds
        // because row 2 is the stream.
        TrackInfoTask task = podcast.trackInfoTask;
        ShadowDialog.getLatestDialog().cancel();
        host.runFor(100);
        assertTrue(((StreamInfoTask) task).isCancelled());
        assertNull(podcast.pendingTrackItem);
        assertFalse(podcast.showingTrackInfo);

        // With the pending item gone after the cancel, this dialog has nothing to show, and the
        // activity shows a toast instead.
        podcast.showDialog(3);
        host.runFor(100);
        assertEquals("Unable to get track info for that item.", ShadowToast.getTextOfLatestToast());
    }

    /** An asset whose file can't be opened shows the title and description only. */
    @Test
    public void anAssetThatCannotBeOpenedShowsTheFallback() throws Exception {
        // The row's item is changed in place, so the info load tries to open a file that does not
        // exist and falls back to the title and description.
        podcast.playlist.getItem(3).url = "missing.wav";
        podcast.playlist.getItem(3).description = "A jingle.";
        showInfo(3);
        assertEquals("Intro Jingle", infoField(R.id.title_text));
        assertEquals("A jingle.", infoField(R.id.description_text));
    }

    /** Share sends the episode's description text, with album, artist and a date that parses. */
    @Test
    public void shareTexts() throws Exception {
        contextItem(4, 0);
        Intent share = shadowOf(podcast).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Listening to Episode 1: Welcome " + PlaybackTest.EPISODE_1, share.getStringExtra(Intent.EXTRA_TEXT));

        AudioItem item = podcast.playlist.getItem(1);
        item.album = "Mail";
        item.artist = "Ann";
        // Worked case: this RFC 1123 date parses and is shown as Jun 10, 2014, after the album and
        // the artist in the brackets.
        item.date = "Tue, 10 Jun 2014 04:00:00 GMT";
        contextItem(4, 1);
        assertEquals("Listening to Episode 2: Listener Mail (Mail, Ann, Jun 10, 2014) " + DownloadTest.EPISODE_2,
                shadowOf(podcast).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // An empty album and a date that does not parse are both left out, which leaves only the
        // artist in the brackets.
        item.album = "";
        item.date = "some day";
        contextItem(4, 1);
        assertEquals("Listening to Episode 2: Listener Mail (Ann) " + DownloadTest.EPISODE_2,
                shadowOf(podcast).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        item.title = "";
        item.url = "";
        contextItem(4, 1);
        assertEquals("Listening to Mivorio Podcast", shadowOf(podcast).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    /** SetRingtoneService makes the asset episode the ringtone; an episode not downloaded is an error. */
    @Test
    public void setRingtoneService() throws Exception {
        Intent set = new Intent(host.app, SetRingtoneService.class).putExtra(RINGTONE + "AUDIO_ITEM", podcast.playlist.getItem(3))
                .putExtra(RINGTONE + "AUDIO_FOLDER", podcast.playlist.getFolder()).putExtra(RINGTONE + "RINGTONE_TYPE", RingtoneManager.TYPE_ALARM);
        host.app.startService(set);
        host.runUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_ALARM) != null, 5000);
        try (java.io.InputStream sound = host.app.getContentResolver().openInputStream(RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_ALARM))) {
            // Reading 16 bytes back through the content resolver shows the asset's data was
            // written, not only the uri set.
            assertTrue(sound.read(new byte[16]) == 16);
        }
        assertTrue(broadcast(RINGTONE + "RINGTONE_SET"));

        // Row 0 is a remote episode with no downloaded file, so the same request broadcasts ERROR.
        host.app.startService(new Intent(set).putExtra(RINGTONE + "AUDIO_ITEM", podcast.playlist.getItem(0)));
        host.runUntil(() -> broadcast(RINGTONE + "ERROR"), 5000);

        // The context entry in group 1 for row 3 starts no service at once, whether external
        // storage is mounted or unmounted.
        contextItem(1, 3);
        assertNull(shadowOf(host.app).peekNextStartedService());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        contextItem(1, 3);
        assertNull(shadowOf(host.app).peekNextStartedService());
    }

    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) if (action.equals(intent.getAction())) return true;
        return false;
    }
}
