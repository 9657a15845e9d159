/*
 * Shows one feed photo in a zoomable view, with an optional caption, and offers to set it as the
 * wallpaper or save it. onCreate reads the intent extras, fills or hides the caption, and
 * downloads the bitmap on a background thread. When the download succeeds, the bitmap is stored in
 * photo and the menu is rebuilt. onCreateOptionsMenu reveals the wallpaper and save entries only
 * once photo is set. onOptionsItemSelected uses that same bitmap for both actions and reports any
 * I/O failure in a toast.
 */
package com.mivorio.dev86290.app252941;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One photo of a feed, zoomable, with its title and text when PHOTO_TEXT allows; the options
 * menu sets it as the wallpaper (PHOTO_WALLPAPER) or saves it to storage (PHOTO_DOWNLOAD).
 */
public class RSSPhotoContentActivity extends SherlockActivity {
    /**
     * Stays null until the download succeeds. The menu entries are shown only when it is set, so
     * both menu actions can rely on a bitmap being there.
     */
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_photo_content);
        // The same title is used both as the screen title and as the bold first line of the
        // caption.
        String title = getIntent().getStringExtra(RSSActivityBase.EXTRA_TITLE);
        setTitle(title);
        TextView text = (TextView) findViewById(R.id.title_text);
        if (getIntent().getBooleanExtra("PHOTO_TEXT", false)) {
            String description = getIntent().getStringExtra(RSSActivityBase.EXTRA_DESCRIPTION);
            // Image tags are stripped before Html.fromHtml so pictures in the description don't
            // appear inside the caption. For example, "<p>Hi<img src=x></p>" becomes "<p>Hi</p>".
            // A null description leaves only the bold title.
            text.setText(Html.fromHtml("<b>" + title + "</b><br>" + (description != null ? description.replaceAll("<img[^>]*>", "") : "")));
        } else {
            // GONE rather than INVISIBLE, so the caption takes no space and the photo can fill the
            // layout.
            text.setVisibility(TextView.GONE);
        }
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... urls) {
                // Runs on the worker thread. The only URL passed is the photo extra given to
                // execute below.
                return BitmapDownloader.downloadBitmap(urls[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // onPostExecute runs on the main thread, so setting the field and touching views
                // here is done in UI order. A null result is stored too, which keeps the menu
                // entries hidden.
                photo = bitmap;
                if (bitmap == null) {
                    Toast.makeText(RSSPhotoContentActivity.this, R.string.photo_error, Toast.LENGTH_LONG).show();
                } else {
                    ((ImageViewTouch) findViewById(R.id.photo)).setImageBitmap(new BitmapHolder(bitmap, 0), true);
                    // Makes the menu get built again, now with photo set, so the entries allowed
                    // by the intent flags become visible.
                    invalidateOptionsMenu();
                }
            }
        }.execute(getIntent().getStringExtra(RSSActivityBase.EXTRA_PHOTO));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.rss_photo_content_menu, menu);
        // Both a loaded photo and the intent flag are needed. A missing flag counts as false.
        menu.findItem(R.id.set_wallpaper).setVisible(photo != null && getIntent().getBooleanExtra("PHOTO_WALLPAPER", false));
        menu.findItem(R.id.save_photo).setVisible(photo != null && getIntent().getBooleanExtra("PHOTO_DOWNLOAD", false));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.set_wallpaper) {
                // Can throw IOException, which falls through to the toast in the catch below.
                WallpaperManager.getInstance(this).setBitmap(photo);
                Toast.makeText(this, R.string.photo_wallpaper_set, Toast.LENGTH_SHORT).show();
                return true;
            }
            if (item.getItemId() == R.id.save_photo) {
                // The file name comes from the photo URL's hash, so saving the same URL again
                // overwrites the same file. For example, a hash of -123 gives photo_123.jpg in the
                // public Pictures folder.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "photo_" + Math.abs(getIntent().getStringExtra(RSSActivityBase.EXTRA_PHOTO).hashCode()) + ".jpg");
                // Creates the Pictures folder if it is missing, so that opening the stream doesn't
                // fail on a fresh device.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // JPEG at quality 90. The finally block closes the stream even if compress
                    // throws.
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                Toast.makeText(this, getString(R.string.photo_saved, file.getPath()), Toast.LENGTH_LONG).show();
                return true;
            }
        } catch (IOException e) {
            // Any I/O failure from either action is shown to the user, and the item still counts
            // as handled.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return true;
        }
        // Items other than these two go on to the base class.
        return super.onOptionsItemSelected(item);
    }
}
