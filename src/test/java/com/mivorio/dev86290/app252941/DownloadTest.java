/*
 * Drives the podcast list's download features under Robolectric. Each test picks context items on
 * list rows or sends service intents, then polls AudioCacheService with host.runUntil until a
 * CacheStatus appears. It then checks the file at AudioCacheMap.pathFor, the row's status text,
 * toasts, broadcasts and which entries the row's context menu offers. LocalWeb is built in setup
 * and sets the JVM proxy, so the app's plain-http fetches reach it. It serves episode 1 as a
 * 100000-byte body, and stopWeb closes it after every test.
 */
package com.mivorio.dev86290.app252941;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Package-private so EpisodeTest can name the second row's episode; only tests that put a body
     * for it get a 200, elsewhere LocalWeb answers 404.
     */
    static final String EPISODE_2 = "http://podcast.example.com/episodes/episode2.mp3";
    /**
     * Joined with a suffix to form the app's action and extra names, e.g. PREFIX +
     * "AudioCache.broadcast.ERROR".
     */
    private static final String PREFIX = "com.mivorio.dev86290.app252941.";

    private AppHost host;
    private LocalWeb web;
    private Podcast4559 podcast;
    private AudioCacheService cache;

    @Before
    public void startList() throws Exception {
        host = new AppHost();
        web = new LocalWeb();
        // 100000 zero bytes typed audio/mpeg; downloadThenDeleteAnEpisode checks the saved file
        // against this length.
        web.put(PlaybackTest.EPISODE_1, "audio/mpeg", new byte[100000]);
        podcast = host.startPodcast().get();
        // Cache statuses in every test are read from this service instance.
        cache = host.service(AudioCacheService.class);
    }

    @After
    public void stopWeb() {
        // Stops the server and clears the proxy properties, so the next test's LocalWeb can set
        // its own port.
        web.close();
    }

    /**
     * Applies the item to this test's list activity; each test checks the item's effect by the
     * cache state it then waits for.
     */
    private void contextItem(int group, int row) throws InterruptedException {
        host.contextItem(podcast, group, row);
    }

    /**
     * Fills a fresh ContextMenuBuilder as if row index were long-pressed (position and id both
     * index, no target view) and returns the item titles in menu order. Static, so other tests can
     * call it with their own activity.
     */
    static List<String> contextMenu(Podcast4559 podcast, int index) {
        ContextMenu menu = new ContextMenuBuilder(podcast);
        podcast.onCreateContextMenu(menu, podcast.getListView(), new AdapterView.AdapterContextMenuInfo(null, index, index));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    /**
     * Asks the adapter for a new row view (no convertView to recycle) and reads its second text
     * line, the row's status.
     */
    private String rowStatus(int index) {
        return ((TextView) podcast.getListAdapter().getView(index, null, podcast.getListView()).findViewById(android.R.id.text2)).getText().toString();
    }

    /** Download fetches the file into the cache; Delete removes it again. */
    @Test
    public void downloadThenDeleteAnEpisode() throws Exception {
        contextItem(12, 0);
        host.runUntil(() -> cache.getValue(PlaybackTest.EPISODE_1) == CacheStatus.DOWNLOADED, 10000);
        File file = new File(AudioCacheMap.pathFor(PlaybackTest.EPISODE_1));
        // The full 100000-byte body from setup must be on disk, not a partial file.
        assertEquals(100000, file.length());
        assertTrue(cache.isCached(PlaybackTest.EPISODE_1));
        assertEquals("Downloaded", rowStatus(0));
        assertTrue(contextMenu(podcast, 0).contains("Delete downloaded file"));
        // LocalWeb keeps the last Accept header per URL; prefixing both sides makes a failure
        // message show the header in context.
        assertEquals("Accept: audio/*", "Accept: " + web.accept.get(PlaybackTest.EPISODE_1));

        contextItem(19, 0);
        host.runUntil(() -> !file.exists() && !cache.isCached(PlaybackTest.EPISODE_1), 5000);
        // Gives pending work 100 ms so the deletion toast exists before the latest toast is read.
        host.runFor(100);
        assertEquals("Downloaded file deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(contextMenu(podcast, 0).contains("Download"));
    }

    /** Download and play plays the downloaded file once it is there. */
    @Test
    public void downloadAndPlayPlaysTheLocalFile() throws Exception {
        // Only this test serves EPISODE_2, the second row, which the item on row 1 acts on.
        web.put(EPISODE_2, "audio/mpeg", new byte[50000]);
        AudioService service = host.service(AudioService.class);
        contextItem(11, 1);
        // Track index 1 is the same row the item was picked on.
        host.runUntil(() -> service.isPlaying() && service.getTrackIndex() == 1, 10000);
        assertTrue(service.isPlayingLocalFile());
    }

    /** A refused MIME type ends the download in ERROR with its message; Download is offered again. */
    @Test
    public void aRefusedMimeTypeIsAnError() throws Exception {
        // put replaces the setup entry, so episode 1 now comes back as text/html.
        web.put(PlaybackTest.EPISODE_1, "text/html", "<html>Not found</html>".getBytes());
        contextItem(12, 0);
        host.runUntil(() -> cache.getValue(PlaybackTest.EPISODE_1) == CacheStatus.ERROR, 10000);
        Intent error = null;
        // Keeps the last ERROR broadcast; if none was sent, error stays null and the next line
        // fails with a NullPointerException.
        for (Intent intent : shadowOf(host.app).getBroadcastIntents())
            if ((PREFIX + "AudioCache.broadcast.ERROR").equals(intent.getAction())) error = intent;
        // The error message travels in the extra.FILE extra, e.g. "Unacceptable MIME type:
        // text/html".
        assertEquals("Unacceptable MIME type: text/html", error.getStringExtra(PREFIX + "extra.FILE"));
        assertFalse(new File(AudioCacheMap.pathFor(PlaybackTest.EPISODE_1)).exists());
        assertTrue(contextMenu(podcast, 0).contains("Download"));
    }

    /** Cancel download stops it, and no half file is left counted as cached. */
    @Test
    public void cancellingADownloadLeavesNoFile() throws Exception {
        // 400000 bytes in 8192-byte pieces is 49 pieces; at 50 ms each the body takes about 2.45
        // s, leaving time to cancel while DOWNLOADING.
        web.pages.put(EPISODE_2, new LocalWeb.Response(200, "audio/mpeg", new byte[400000], 50));
        contextItem(12, 1);
        host.runUntil(() -> cache.getValue(EPISODE_2) == CacheStatus.DOWNLOADING, 10000);
        assertTrue(contextMenu(podcast, 1).contains("Cancel download"));
        contextItem(13, 1);
        host.runUntil(() -> cache.getValue(EPISODE_2) == CacheStatus.CANCELLED, 5000);
        // Waits a further second, so a late status change or a file written after the cancel would
        // fail the checks below.
        host.runFor(1000);
        assertEquals(CacheStatus.CANCELLED, cache.getValue(EPISODE_2));
        assertFalse(cache.isCached(EPISODE_2));
        assertFalse(new File(AudioCacheMap.pathFor(EPISODE_2)).exists());
        // Neither the finished name nor the name with ".part" may be left on disk.
        assertFalse(new File(AudioCacheMap.pathFor(EPISODE_2) + ".part").exists());
    }

    /** A cancel naming a queued download skips it once its turn comes; the running one ends as usual. */
    @Test
    public void aQueuedDownloadCanBeCancelled() throws Exception {
        // 200000 bytes is 25 pieces at 20 ms, about 0.5 s, so episode 1 must wait behind it.
        web.pages.put(EPISODE_2, new LocalWeb.Response(200, "audio/mpeg", new byte[200000], 20));
        contextItem(12, 1);
        host.runUntil(() -> cache.getValue(EPISODE_2) == CacheStatus.DOWNLOADING, 10000);
        contextItem(12, 0);
        // Checked at once with no wait: a second download is QUEUED while the first is running.
        assertEquals(CacheStatus.QUEUED, cache.getValue(PlaybackTest.EPISODE_1));
        // The cancel goes straight to FileDownloader by intent and names only the queued URL.
        host.app.startService(new Intent(host.app, FileDownloader.class).setAction(FileDownloader.ACTION_CANCEL)
                .putExtra(FileDownloader.EXTRA_FROM_URI, PlaybackTest.EPISODE_1));
        host.runUntil(() -> cache.getValue(PlaybackTest.EPISODE_1) == CacheStatus.CANCELLED, 10000);
        // The running download is untouched and still reaches DOWNLOADED.
        host.runUntil(() -> cache.getValue(EPISODE_2) == CacheStatus.DOWNLOADED, 10000);
        host.runFor(500);
        assertEquals(CacheStatus.CANCELLED, cache.getValue(PlaybackTest.EPISODE_1));
        assertFalse(new File(AudioCacheMap.pathFor(PlaybackTest.EPISODE_1)).exists());
    }

    /**
     * The episode screen downloads with a progress bar and status line, then offers Delete;
     * it saves the cache on stop.
     */
    @Test
    public void theEpisodeScreenShowsTheDownloadsProgressAndSavesTheCache() throws Exception {
        // 400000 bytes is 390.625 KB at 1024 bytes per KB; the status regex expects it shown as
        // "390.6 KB".
        web.pages.put(EPISODE_2, new LocalWeb.Response(200, "audio/mpeg", new byte[400000], 30));
        Intent open = new Intent(host.app, Podcast4559_Episode.class).putExtra("TRACK_INDEX", 1).putExtra("PLAYLIST", podcast.playlist);
        ActivityController<Podcast4559_Episode> controller = Robolectric.buildActivity(Podcast4559_Episode.class, open).setup();
        Podcast4559_Episode episode = controller.get();
        // The menu click needs the cache service bound first.
        host.runUntil(() -> episode.audioCacheService != null, 5000);
        episode.onCreateOptionsMenu(new MenuBuilder(episode));
        shadowOf(episode).clickMenuItem(R.id.download);
        TextView status = (TextView) episode.findViewById(R.id.status_text);
        // Matches a line such as "Downloading 120.0 KB of 390.6 KB", one decimal on both sizes.
        host.runUntil(() -> status.getText().toString().matches("Downloading \\d+\\.\\d KB of 390\\.6 KB"), 5000);
        assertEquals(View.VISIBLE, episode.findViewById(R.id.download_progress).getVisibility());
        host.runUntil(() -> cache.getValue(EPISODE_2) == CacheStatus.DOWNLOADED, 10000);
        assertEquals("Downloaded", status.getText().toString());
        assertTrue(EpisodeTest.options(episode).findItem(R.id.delete).isVisible());
        shadowOf(episode).clickMenuItem(R.id.delete);
        host.runUntil(() -> !new File(AudioCacheMap.pathFor(EPISODE_2)).exists(), 5000);

        // Pausing and stopping the screen is what the test expects to write Podcast4559_cache.dat
        // into the files directory.
        controller.pause().stop();
        host.runUntil(() -> new File(host.app.getFilesDir(), "Podcast4559_cache.dat").exists(), 5000);
    }

    /** The cache map is saved and loaded back; a file gone meanwhile is no longer cached. */
    @Test
    public void theSavedCacheIsLoadedAndAVanishedFileIsMarkedNotCached() throws Exception {
        contextItem(12, 0);
        host.runUntil(() -> cache.getValue(PlaybackTest.EPISODE_1) == CacheStatus.DOWNLOADED, 10000);
        // Implicit intent naming the file to save to.
        host.app.startService(new Intent(PREFIX + "AudioCache.action.SAVE_CACHE").putExtra(PREFIX + "extra.FILENAME", "Podcast4559_cache.dat"));
        File saved = new File(host.app.getFilesDir(), "Podcast4559_cache.dat");
        // Also waits for saving to clear, so the file is complete before it is loaded back.
        host.runUntil(() -> saved.exists() && !cache.saving, 5000);

        // Resets the status in memory and deletes the file, so the load below must restore
        // DOWNLOADED from the saved map.
        cache.putValue(PlaybackTest.EPISODE_1, CacheStatus.NONE);
        assertTrue(new File(AudioCacheMap.pathFor(PlaybackTest.EPISODE_1)).delete());
        host.app.startService(new Intent(PREFIX + "AudioCache.action.LOAD_CACHE").putExtra(PREFIX + "extra.FILENAME", "Podcast4559_cache.dat"));
        // First the loaded map brings DOWNLOADED back; then the missing file must turn isCached
        // false.
        host.runUntil(() -> cache.getValue(PlaybackTest.EPISODE_1) == CacheStatus.DOWNLOADED, 5000);
        host.runUntil(() -> !cache.isCached(PlaybackTest.EPISODE_1), 5000);
    }
}
