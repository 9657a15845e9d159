/*
 * Runs on IntentService's worker thread, one request at a time. openFileOutput in MODE_PRIVATE
 * replaces the file's old content, so what is written is the whole cache, not a change to it.
 */
package com.mivorio.dev86290.app252941;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to the private file FILENAME, then broadcasts SAVED or ERROR with
 * the file name.
 */
public class AudioCacheSaver extends IntentService {
    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILENAME");
        AudioCacheMap map = intent.getParcelableExtra("com.mivorio.dev86290.app252941.extra.AUDIO_CACHE");
        String result = "SAVED";
        // A missing name or map skips the write and reports ERROR; the reply still carries the
        // name, which may be null.
        if (filename == null || filename.length() == 0 || map == null) {
            result = "ERROR";
        } else {
            try {
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
                try {
                    map.write(out);
                } finally {
                    // Closing in finally flushes the buffer; a failure there also lands in the
                    // catch and gives ERROR.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = "ERROR";
            }
        }
        Intent broadcast = new Intent("com.mivorio.dev86290.app252941.AudioCacheSaver.broadcast." + result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev86290.app252941.extra.FILENAME", filename);
        sendBroadcast(broadcast);
    }
}
