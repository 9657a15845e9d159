/*
 * Fetches one image over HTTP and decodes it into a Bitmap, turning every failure into null
 * instead of an exception. Nested finally blocks close the stream before the connection is
 * disconnected.
 */
package com.mivorio.dev86290.app252941;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class BitmapDownloader {
    private BitmapDownloader() {
    }

    /**
     * Fetches and decodes the image at url; null when it can't be fetched or decoded.
     */
    static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200 gives null without reading the body.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                InputStream in = connection.getInputStream();
                try {
                    // BitmapFactory returns null for data it cannot decode, which is the second
                    // way to get null.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
