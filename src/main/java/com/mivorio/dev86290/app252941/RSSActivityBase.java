/*
 * Drives a feed screen in a fixed order. onCreate sets the title and calls loadFeed, which calls
 * onLoadStarted and runs FeedLoadTask. The task downloads and parses the feed off the main thread.
 * Back on the main thread it stores the cursor, passes the adapter from createAdapter to
 * setFeedAdapter, and calls onLoadFinished. openItem and openItemMenu read the stored cursor's
 * columns by index. Subclasses supply the URL, title, adapter and content screen, and shouldReload
 * decides whether resuming the screen fetches again.
 */
package com.mivorio.dev86290.app252941;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A screen of an RSS feed: it fetches the feed off the main thread, reads its items into a
 * Cursor (COLUMN_*), and hands the adapter its subclass makes of it to setFeedAdapter. An item
 * opens in the subclass's content screen; a long press offers the item's actions.
 */
public abstract class RSSActivityBase extends SherlockActivity {
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_LINK = "link";
    static final String COLUMN_DESCRIPTION = "description";
    static final String COLUMN_PHOTO = "photo";
    static final String EXTRA_TITLE = "TITLE";
    static final String EXTRA_LINK = "LINK";
    static final String EXTRA_DESCRIPTION = "DESCRIPTION";
    static final String EXTRA_PHOTO = "PHOTO";

    /**
     * Cursor adapters need an "_id" column. The order here fixes the indexes read later: 1 is the
     * title, 2 the link, 3 the description and 4 the photo.
     */
    private static final String[] COLUMNS = {"_id", COLUMN_TITLE, COLUMN_LINK, COLUMN_DESCRIPTION, COLUMN_PHOTO};
    /**
     * Namespace of the media elements whose url attribute is taken as a photo.
     */
    private static final String MEDIA_RSS = "http://search.yahoo.com/mrss/";
    /**
     * Captures the src of an img tag in either quote style and any letter case; for example <IMG
     * alt="x" src='a.jpg'> gives "a.jpg".
     */
    private static final Pattern IMAGE = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * The cursor most recently shown. It is replaced on each finished load, and stays null until
     * the first load finishes.
     */
    private Cursor items;
    private FeedLoadTask loadTask;

    protected abstract ContentMode getContentMode();

    protected abstract FeedAdapter createAdapter(Cursor c);

    protected abstract void addIntentExtras(Intent intent);

    protected abstract void setFeedAdapter(FeedAdapter adapter);

    protected abstract boolean supportsLoadMore();

    protected abstract boolean shouldReload();

    protected abstract String getFeedUrl();

    protected abstract int getLayoutResId();

    protected abstract ListView getListView();

    protected abstract String getFeedTitle();

    protected abstract void onLoadStarted();

    protected abstract void onLoadFinished();

    protected abstract Class getContentActivityClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getFeedTitle());
        // onResume follows onCreate, but the running-task guard in loadFeed keeps a second fetch
        // from starting.
        loadFeed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldReload()) loadFeed();
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a destroyed screen
        // gets no adapter.
        if (loadTask != null) loadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            loadFeed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the feed again, unless a fetch is still running.
     */
    final void loadFeed() {
        // A task that is pending or running blocks the new fetch; only a FINISHED task lets a new
        // one start.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) return;
        // Called before the task starts, and paired with onLoadFinished in onPostExecute, which
        // runs on both success and failure.
        onLoadStarted();
        loadTask = new FeedLoadTask();
        loadTask.execute(getFeedUrl());
    }

    /**
     * Reads the items of RSS text: title, link, description and a photo (media:content or
     * media:thumbnail url, an image enclosure, or the first img of the description).
     */
    static MatrixCursor parseFeed(InputStream in) throws XmlPullParserException, IOException {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        // Holds the current item as title, link, description and photo. It is null outside an
        // item, so channel-level elements are ignored.
        String[] item = null;
        String text = "";
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Only the item's own elements count, not those of another namespace (media:title).
            String name = parser.getNamespace() == null || parser.getNamespace().length() == 0 ? parser.getName() : null;
            if (event == XmlPullParser.START_TAG) {
                // The text is reset at every start tag and built up over TEXT events, so an end
                // tag sees only the text since the last opened element.
                text = "";
                if ("item".equals(name)) {
                    item = new String[]{"", "", "", ""};
                } else if (item != null && item[3].length() == 0) {
                    // Only the first photo found in an item is kept, because later tags run only
                    // while item[3] is still empty.
                    String photo = photoUrl(parser);
                    if (photo != null) item[3] = photo;
                }
            } else if (event == XmlPullParser.TEXT) {
                text += parser.getText();
            } else if (event == XmlPullParser.END_TAG && item != null) {
                if ("item".equals(name)) {
                    if (item[3].length() == 0) {
                        // With no media or enclosure photo, the first img in the description is
                        // used instead.
                        Matcher image = IMAGE.matcher(item[2]);
                        if (image.find()) item[3] = image.group(1);
                    }
                    // The row count is the _id, so ids run 0, 1, 2 and each equals the row's
                    // position.
                    cursor.addRow(new Object[]{cursor.getCount(), item[0], item[1], item[2], item[3]});
                    item = null;
                } else if ("title".equals(name)) {
                    item[0] = text.trim();
                } else if ("link".equals(name)) {
                    item[1] = text.trim();
                } else if ("description".equals(name)) {
                    item[2] = text.trim();
                }
            }
        }
        return cursor;
    }

    private static String photoUrl(XmlPullParser parser) {
        String name = parser.getName();
        String url = parser.getAttributeValue(null, "url");
        // A tag without a url attribute is never a photo.
        if (url == null) return null;
        if (MEDIA_RSS.equals(parser.getNamespace()) && ("content".equals(name) || "thumbnail".equals(name))) return url;
        String type = parser.getAttributeValue(null, "type");
        // An enclosure counts only with an image type, so an audio/mpeg enclosure gives null
        // rather than a photo.
        return "enclosure".equals(name) && type != null && type.startsWith("image/") ? url : null;
    }

    /**
     * Opens the item at position in the content screen, with its details and the subclass's
     * extras.
     */
    protected void openItem(int position) {
        // Returns without doing anything when no cursor is loaded, the position is outside the
        // cursor, or the content mode is not SHOW_RSS_CONTENT. moveToPosition also moves the
        // cursor to the row read below.
        if (items == null || !items.moveToPosition(position) || getContentMode() != ContentMode.SHOW_RSS_CONTENT) return;
        Intent intent = new Intent(this, getContentActivityClass());
        intent.putExtra(EXTRA_TITLE, items.getString(1));
        intent.putExtra(EXTRA_LINK, items.getString(2));
        intent.putExtra(EXTRA_DESCRIPTION, items.getString(3));
        intent.putExtra(EXTRA_PHOTO, items.getString(4));
        // Runs after the item extras are set, so a subclass extra with the same key replaces that
        // item value.
        addIntentExtras(intent);
        startActivity(intent);
    }

    /**
     * The item's actions: open it, open its link in the browser, or share its link.
     */
    protected void openItemMenu(final int position) {
        if (items == null || !items.moveToPosition(position)) return;
        // Copied into finals before the dialog opens, since the cursor may have moved by the time
        // a choice is made.
        final String title = items.getString(1);
        final String link = items.getString(2);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(new CharSequence[]{getString(R.string.feed_item_open), getString(R.string.feed_item_browser),
                        getString(R.string.feed_item_share)}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which follows the order of the three labels: 0 opens, 1 browses, and
                        // anything else shares.
                        if (which == 0) {
                            // openItem repositions the cursor itself and still applies its
                            // content-mode check.
                            openItem(position);
                        } else if (which == 1) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } else {
                            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
                            share.putExtra(Intent.EXTRA_SUBJECT, title);
                            share.putExtra(Intent.EXTRA_TEXT, link);
                            startActivity(Intent.createChooser(share, getString(R.string.feed_item_share)));
                        }
                    }
                })
                .show();
    }

    /**
     * Fetches and reads the feed; a feed that can't be had gives null.
     */
    private final class FeedLoadTask extends AsyncTask<String, Void, Cursor> {
        @Override
        protected Cursor doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try {
                    // Any status other than 200 counts as no feed.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                    InputStream in = connection.getInputStream();
                    try {
                        return parseFeed(in);
                    } finally {
                        in.close();
                    }
                } finally {
                    // Disconnects after the stream is closed, whether parsing succeeds or throws.
                    connection.disconnect();
                }
            } catch (IOException | XmlPullParserException e) {
                // A malformed URL is an IOException too, so it also ends as null.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // A failed fetch shows a toast and then uses an empty cursor, so the adapter always
            // gets a cursor and the list empties instead of keeping stale rows.
            if (cursor == null) {
                Toast.makeText(RSSActivityBase.this, R.string.feed_error, Toast.LENGTH_LONG).show();
                cursor = new MatrixCursor(COLUMNS);
            }
            items = cursor;
            setFeedAdapter(createAdapter(cursor));
            onLoadFinished();
        }
    }
}
