/*
 * Checks the photo feed screen Flickr3242 and the RSS reader beside it. The default qualifiers
 * give 360x640 dp at xhdpi, that is 720x1280 px, so four 180 px columns fill the width. Tests
 * serve generated feeds from LocalWeb, wait with host.runUntil until the grid's adapter and child
 * views match the item count, then check cell sizes and each cell's centre pixel against
 * LocalWeb.photoColour. Other tests cover the photo screen, the long-press menu, a failed fetch
 * and parseFeed on a hand-written feed.
 */
package com.mivorio.dev86290.app252941;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedTest {
    private AppHost host;
    private LocalWeb web;

    @Before
    public void startWeb() throws Exception {
        host = new AppHost();
        web = new LocalWeb();
    }

    @After
    public void stopWeb() {
        web.close();
    }

    /**
     * Waits until the adapter and the laid-out children both hold the given number of cells.
     */
    private Flickr3242 startFeed(int cells) throws InterruptedException {
        Flickr3242 flickr = Robolectric.buildActivity(Flickr3242.class).setup().get();
        GridView grid = (GridView) flickr.findViewById(R.id.gridview);
        host.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == cells && grid.getChildCount() == cells, 10000);
        return flickr;
    }

    /**
     * The feed's photos fill a grid of square cells, four columns wide, also when the feed
     * comes after the grid's first layout; refresh fetches the feed again and shows its new items.
     * Opened again, every cell shows its photo from memory.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFeedIsShownAsAGridOfPhotos() throws Exception {
        // Photos 11 to 15: five cells.
        web.putPhotoFeed(StartExample.FEED, 11, 15);
        PausedExecutorService network = new PausedExecutorService();
        // A paused executor holds the feed task, so the grid is laid out before any feed arrives.
        ShadowPausedAsyncTask.overrideExecutor(network);
        Flickr3242 flickr = Robolectric.buildActivity(Flickr3242.class).setup().get();
        GridView grid = (GridView) flickr.findViewById(R.id.gridview);
        assertTrue(flickr.layedOut);
        assertNull(grid.getAdapter());
        // Restores the default executor and then runs the held task, delivering the feed after the
        // first layout.
        ShadowPausedAsyncTask.overrideExecutor(null);
        network.runAll();
        assertEquals(4, flickr.numColumns);
        // 720 px width divided by 4 columns.
        assertEquals(180, flickr.columnWidth);
        assertEquals("RSS Photo Feed", flickr.getSupportActionBar().getTitle());
        assertSquarePhotos(grid, 11, 15);

        web.putPhotoFeed(StartExample.FEED, 16, 18);
        flickr.onCreateOptionsMenu(new MenuBuilder(flickr));
        shadowOf(flickr).clickMenuItem(R.id.refresh);
        // A second hit on the feed URL shows refresh fetched it again.
        host.runUntil(() -> web.hits.get(StartExample.FEED) == 2, 5000);
        assertSquarePhotos(grid, 16, 18);

        // Opened again, the screen shows every photo from memory, the first cell's too.
        Flickr3242 again = Robolectric.buildActivity(Flickr3242.class).setup().get();
        // The new screen is checked without waiting for a new fetch of the photos.
        assertSquarePhotos((GridView) again.findViewById(R.id.gridview), 16, 18);
    }

    /** Waits until the grid shows photos first..last, and checks each cell is square and shows its own photo. */
    private void assertSquarePhotos(GridView grid, int first, int last) throws InterruptedException {
        // Inclusive range: first 16, last 18 gives 3 cells.
        int count = last - first + 1;
        host.runUntil(() -> {
            // Ready only when every cell's drawable is a decoded BitmapDrawable.
            if (grid.getAdapter() == null || grid.getAdapter().getCount() != count || grid.getChildCount() != count) return false;
            for (int i = 0; i < count; i++) {
                if (!(((ImageView) grid.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) return false;
            }
            return true;
        }, 5000);
        for (int i = 0; i < count; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(180, cell.getWidth());
            assertEquals(180, cell.getHeight());
            Bitmap photo = ((BitmapDrawable) ((ImageView) cell).getDrawable()).getBitmap();
            // The centre pixel tells which photo a cell shows, since each photo is one solid
            // colour.
            assertEquals(LocalWeb.photoColour(first + i), photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
        }
    }

    /** In landscape the columns are also capped by a quarter of the display's height. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void landscapeColumns() throws Exception {
        // Two photos, numbered 1 and 2.
        web.putPhotoFeed(StartExample.FEED, 2);
        Flickr3242 flickr = startFeed(2);
        // Landscape is 1280x720 px; a quarter of the height is 180, and 1280 / 180 = 7.1, so 7
        // columns.
        assertEquals(7, flickr.numColumns);
        assertEquals(1280 / 7, flickr.columnWidth);
    }

    /** A feed that can't be fetched leaves an empty grid and says so. */
    @Test
    public void aFeedThatCannotBeFetched() throws Exception {
        // No feed was put, so the fetch gets a 404 and the grid stays at zero cells.
        startFeed(0);
        assertEquals("Unable to load the feed.", ShadowToast.getTextOfLatestToast());
    }

    /** A tap opens the photo with its title; its wallpaper and save actions work. */
    @Test
    public void aTapOpensThePhoto() throws Exception {
        web.putPhotoFeed(StartExample.FEED, 3);
        Flickr3242 flickr = startFeed(3);
        // Position 1 is the second item, titled "Photo 2" since numbering starts at 1.
        shadowOf((GridView) flickr.findViewById(R.id.gridview)).performItemClick(1);
        Intent open = shadowOf(flickr).getNextStartedActivity();
        assertEquals(RSSPhotoContentActivity.class.getName(), open.getComponent().getClassName());
        RSSPhotoContentActivity photo = Robolectric.buildActivity(RSSPhotoContentActivity.class, open).setup().get();
        assertEquals("Photo 2", photo.getTitle());
        ImageViewTouch view = (ImageViewTouch) photo.findViewById(R.id.photo);
        host.runUntil(() -> view.getDrawable() != null, 5000);

        photo.onCreateOptionsMenu(new MenuBuilder(photo));
        shadowOf(photo).clickMenuItem(R.id.set_wallpaper);
        // The wallpaper keeps the served photo's 200 px width.
        assertEquals(200, AppHost.Wallpapers.wallpaper.getWidth());
        shadowOf(photo).clickMenuItem(R.id.save_photo);
        // Exactly one non-empty file must land in the public Pictures directory.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    /** A long press opens the item's menu, whose entries open, browse or share the item. */
    @Test
    public void aLongPressOpensTheItemMenu() throws Exception {
        web.putPhotoFeed(StartExample.FEED, 3);
        Flickr3242 flickr = startFeed(3);
        GridView grid = (GridView) flickr.findViewById(R.id.gridview);
        // Position 2 is the feed's third item, so browsing opens its link ending in /3.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, menu.getListView().getCount());
        // The second of the three entries is the one that browses.
        shadowOf(menu).clickOnItem(1);
        Intent browse = shadowOf(flickr).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://photos.example.com/3", browse.getDataString());
    }

    /** The RSS reading rules: a photo from media:content, an enclosure or the description's img; none else. */
    @Test
    public void rssItemsWithAndWithoutAPhoto() throws Exception {
        // A has only a media:thumbnail, which must be its photo while media:title is ignored. B's
        // first enclosure is audio, so the image one is taken. C's photo is the img src inside its
        // escaped description, and D has none, giving an empty string.
        String rss = "<rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>T</title>"
                + "<item><title>A</title><link>http://a</link><media:title>not this</media:title><media:thumbnail url=\"http://a.png\"/></item>"
                + "<item><title>B</title><enclosure url=\"http://b.mp3\" type=\"audio/mpeg\"/><enclosure url=\"http://b.jpg\" type=\"image/jpeg\"/></item>"
                + "<item><title>C</title><description>&lt;p&gt;&lt;img src=\"http://c.gif\"&gt;&lt;/p&gt;</description></item>"
                + "<item><title>D</title><description>no photo</description></item></channel></rss>";
        Cursor items = RSSActivityBase.parseFeed(new ByteArrayInputStream(rss.getBytes(StandardCharsets.UTF_8)));
        String[][] expected = {{"A", "http://a.png"}, {"B", "http://b.jpg"}, {"C", "http://c.gif"}, {"D", ""}};
        assertEquals(expected.length, items.getCount());
        for (String[] item : expected) {
            items.moveToNext();
            assertEquals(item[0], items.getString(items.getColumnIndex(RSSActivityBase.COLUMN_TITLE)));
            assertEquals(item[1], items.getString(items.getColumnIndex(RSSActivityBase.COLUMN_PHOTO)));
        }
    }
}
