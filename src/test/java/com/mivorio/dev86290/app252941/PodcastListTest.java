/*
 * Drives Podcast4559 through AppHost and checks its playlist manager by the broadcasts it records,
 * each named under one prefix. One test presses refresh in an options menu built by hand and
 * watches the refresh item's action view appear and then clear. The other starts the activity
 * twice in the same app, so the second start finds the json file the first one wrote. Broadcasts
 * are cleared before each phase, since the shadow keeps every intent sent since startup.
 */
package com.mivorio.dev86290.app252941;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PodcastListTest {
    private static final String MANAGER = "com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.";

    /**
     * Builds every row afresh with a null convertView and reads its android.R.id.text1; a null
     * adapter yields an empty list, which callers poll on while the playlist loads.
     */
    static List<String> rowTitles(Podcast4559 activity) {
        ListAdapter adapter = activity.getListAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView title = (TextView) adapter.getView(i, null, activity.getListView()).findViewById(android.R.id.text1);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * True if any broadcast recorded since the last clear has this action; the intents are not
     * removed, so a later check can match the same one again.
     */
    private static boolean broadcast(AppHost host, String action) {
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    /** Refresh expands the playlist again, with the action bar's spinner until it is expanded. */
    @Test
    public void refreshExpandsAgainWithASpinner() throws Exception {
        AppHost host = new AppHost();
        Podcast4559 podcast = host.startPodcast().get();
        // Lets the startup expansion finish, so that the clear below leaves only the broadcasts
        // that refresh causes.
        host.runFor(200);
        shadowOf(host.app).clearBroadcastIntents();
        Menu menu = new MenuBuilder(podcast);
        podcast.onCreateOptionsMenu(menu);
        shadowOf(podcast).clickMenuItem(R.id.refresh);
        // Checked straight after the click, before the looper runs: the spinner is the action view
        // while the expansion is pending.
        assertNotNull(menu.findItem(R.id.refresh).getActionView());
        host.runUntil(() -> broadcast(host, MANAGER + "PLAYLIST_EXPANDED"), 5000);
        assertNull(menu.findItem(R.id.refresh).getActionView());
        assertEquals(4, rowTitles(podcast).size());
    }

    /** The first start expands the playlist from the arrays and saves it; the next loads it. */
    @Test
    public void firstStartExpandsAndSavesThePlaylistAndTheNextStartLoadsIt() throws Exception {
        AppHost host = new AppHost();
        List<String> titles = Arrays.asList(host.app.getResources().getStringArray(R.array.Podcast4559_track_titles));

        ActivityController<Podcast4559> first = Robolectric.buildActivity(Podcast4559.class).setup();
        host.runUntil(() -> rowTitles(first.get()).size() == titles.size() && broadcast(host, MANAGER + "PLAYLIST_SAVED"), 10000);
        assertTrue(broadcast(host, MANAGER + "PLAYLIST_NOT_LOADED"));
        assertTrue(broadcast(host, MANAGER + "PLAYLIST_EXPANDED"));
        assertEquals(titles, rowTitles(first.get()));
        assertTrue(new File(host.app.getFilesDir(), "Podcast4559_playlist.json").exists());
        first.pause().stop().destroy();
        host.runFor(200);

        // Without this clear, the first start's PLAYLIST_EXPANDED would still be recorded and
        // would fail the check that the second start only loads.
        shadowOf(host.app).clearBroadcastIntents();
        ActivityController<Podcast4559> second = Robolectric.buildActivity(Podcast4559.class).setup();
        host.runUntil(() -> rowTitles(second.get()).size() == titles.size(), 10000);
        assertTrue(broadcast(host, MANAGER + "PLAYLIST_LOADED"));
        assertTrue(!broadcast(host, MANAGER + "PLAYLIST_EXPANDED"));
        assertEquals(titles, rowTitles(second.get()));
    }
}
