/*
 * Runs each screen in turn: it waits with runUntil for the content, then runs a fixed runFor so
 * late work settles before printing and drawing. The episode screen is built from the intent the
 * list recorded on its row click. save draws each window's decor view into a bitmap and writes it
 * as PNG. The fixed qualifiers and native graphics mode give the views a real size and real
 * pixels.
 */
package com.mivorio.dev86290.app252941;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: launches Podcast4559, opens its first episode, then Flickr3242, under the
 * host, prints what each screen shows and saves a picture of it under target/screens/. The photo
 * feed comes from a local server with three photos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    static final String FEED = "http://photos.example.com/feed.rss";

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        // The server stays open until the photo grid has loaded, because the last screen still
        // reads the feed from it.
        try (LocalWeb web = new LocalWeb()) {
            web.putPhotoFeed(FEED, 3);

            Podcast4559 podcast = Robolectric.buildActivity(Podcast4559.class).setup().get();
            host.runUntil(() -> !PodcastListTest.rowTitles(podcast).isEmpty(), 10000);
            host.runFor(500);
            System.out.println("== " + podcast.getSupportActionBar().getTitle());
            for (String row : PodcastListTest.rowTitles(podcast)) System.out.println("  " + row);
            save(podcast, "podcast4559.png");

            shadowOf(podcast.getListView()).performItemClick(0);
            // Passing the recorded intent gives the episode activity the extras of row 0, as a
            // real launch would.
            Podcast4559_Episode episode = Robolectric.buildActivity(Podcast4559_Episode.class, shadowOf(podcast).getNextStartedActivity()).setup().get();
            host.runFor(500);
            TextView status = (TextView) episode.findViewById(R.id.status_text);
            System.out.println("== " + ((TextView) episode.findViewById(R.id.title_text)).getText());
            System.out.println("  " + status.getText());
            save(episode, "podcast4559_episode.png");
            episode.findViewById(R.id.play).performClick();
            host.runFor(1000);
            System.out.println("  Play tapped: " + status.getText());
            save(episode, "podcast4559_episode_playing.png");

            Flickr3242 flickr = Robolectric.buildActivity(Flickr3242.class).setup().get();
            GridView grid = (GridView) flickr.findViewById(R.id.gridview);
            // The adapter can be null until the feed arrives, so both the adapter and its count
            // are checked before the rows are read.
            host.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000);
            host.runFor(1500);
            System.out.println("== " + flickr.getSupportActionBar().getTitle() + " (" + flickr.numColumns + " columns)");
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Cursor item = (Cursor) grid.getAdapter().getItem(i);
                System.out.println("  " + item.getString(item.getColumnIndex(RSSActivityBase.COLUMN_TITLE)));
            }
            save(flickr, "flickr3242.png");
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this needs the decor laid out, which the
        // fixed screen qualifiers provide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative, so the file lands under the working directory of the test run;
        // mkdirs does nothing when the folder already exists.
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
