/*
 * Runs on IntentService's worker thread, so the blocking file read stays off the main thread, and
 * requests are handled one at a time. The map is sent back inside the broadcast as a Parcelable.
 * The file name is echoed so a receiver can match the reply to its request.
 */
package com.mivorio.dev86290.app252941;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the cache map from the private file FILENAME and broadcasts LOADED with it. A file that
 * does not exist yet is an empty cache; one that can't be read gives ERROR.
 */
public class AudioCacheLoader extends IntentService {
    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILENAME");
        AudioCacheMap map = null;
        // A missing or empty name leaves map null, so ERROR is broadcast.
        if (filename != null && filename.length() > 0) {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(filename)));
                try {
                    map = AudioCacheMap.read(in);
                } finally {
                    in.close();
                }
            } catch (FileNotFoundException e) {
                map = new AudioCacheMap();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent broadcast = new Intent("com.mivorio.dev86290.app252941.AudioCacheLoader.broadcast." + (map != null ? "LOADED" : "ERROR"));
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev86290.app252941.extra.FILENAME", filename);
        if (map != null) broadcast.putExtra("com.mivorio.dev86290.app252941.extra.AUDIO_CACHE", map);
        sendBroadcast(broadcast);
    }
}
