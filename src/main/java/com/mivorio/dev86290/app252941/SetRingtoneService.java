/*
 * Runs each request on IntentService's worker thread, one at a time. onHandleIntent reads the
 * item, folder and type extras, and store copies the sound and registers it. RingtoneManager then
 * makes the stored sound the default for that type. The outcome always ends in exactly one
 * broadcast, success or error, so a sender can wait for either.
 */
package com.mivorio.dev86290.app252941;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes an item's sound the ringtone, notification or alarm sound: the sound (an asset under the
 * playlist's folder, or the item's downloaded file) is copied to the matching folder of external
 * storage, added to MediaStore and set through RingtoneManager. Broadcasts RINGTONE_SET, or ERROR
 * with a message.
 */
public class SetRingtoneService extends IntentService {
    /**
     * Every extra, action and broadcast name is PREFIX plus a short word, so senders and receivers
     * must use the same full strings.
     */
    private static final String PREFIX = "com.mivorio.dev86290.app252941.SetRingtoneService.";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
        String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
        // When the extra is missing, the sound becomes the ringtone.
        int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        Intent result;
        try {
            // A missing item takes the same ERROR broadcast path as any other failure.
            if (item == null) throw new IOException("No item");
            Uri uri = store(item, folder, type);
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            result = new Intent(PREFIX + "RINGTONE_SET");
        } catch (IOException | RuntimeException e) {
            result = new Intent(PREFIX + "ERROR").putExtra(PREFIX + "ERROR_MESSAGE", e.getMessage());
        }
        // A receiver's filter must list the DEFAULT category to match, because every category of
        // an intent has to appear in the filter.
        result.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(result);
    }

    /**
     * Adds the sound to MediaStore in the folder of its type. From Android 10 on, MediaStore makes
     * the file and the sound is written into it; before, the file is written and then added.
     */
    private Uri store(AudioItem item, String folder, int type) throws IOException {
        // Notification and alarm get their own folders, and any other type, including the default,
        // goes to Ringtones.
        String directory = type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;
        // Takes the last path segment. For example, "sounds/bell.mp3" gives "bell.mp3", and a URL
        // with no slash is used whole, because lastIndexOf returns -1.
        String name = item.getUrl().substring(item.getUrl().lastIndexOf('/') + 1);
        InputStream in;
        if (item.isAsset()) {
            in = getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + item.getUrl() : item.getUrl());
        } else {
            File cached = new File(AudioCacheMap.pathFor(item.getUrl()));
            // A remote item can only be used once its cached copy exists. Otherwise the user gets
            // a readable error naming the track.
            if (!cached.exists()) throw new IOException("The file of " + item.getTitle() + " is not downloaded");
            in = new FileInputStream(cached);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        // The MIME type comes from the extension alone. For example, "bell.wav" gives audio/x-wav,
        // and anything else is stored as audio/mpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, name.endsWith(".wav") ? "audio/x-wav" : "audio/mpeg");
        // Exactly one of the three type flags is true, matching the folder chosen above, and the
        // sound is kept out of the music list.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri;
        OutputStream out;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
            // MediaStore creates the entry first and places it under the relative folder. The
            // sound is then written into the stream it opens.
            uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // If insert fails, out stays null, which the copy step below turns into an error.
            out = uri != null ? getContentResolver().openOutputStream(uri) : null;
        } else {
            // Before Android 10 the file is written straight to the public folder, which is
            // created if it is missing.
            File target = new File(Environment.getExternalStoragePublicDirectory(directory), name);
            target.getParentFile().mkdirs();
            out = new FileOutputStream(target);
            // The file path is recorded so the MediaStore entry added after the copy points at
            // this file.
            values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
            // A null uri here marks the insert as still to be done after the copy.
            uri = null;
        }
        try {
            // Inside the try block, so the input stream is still closed when MediaStore refused
            // the entry.
            if (out == null) throw new IOException("MediaStore refused " + name);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
        } finally {
            // Both streams are closed even when the copy fails part way through.
            in.close();
            if (out != null) out.close();
        }
        if (uri == null) {
            // Adds the written file to MediaStore. getContentUriForPath picks the table from the
            // file's path.
            uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(values.getAsString(MediaStore.MediaColumns.DATA)), values);
            if (uri == null) throw new IOException("MediaStore refused " + name);
        }
        return uri;
    }
}
