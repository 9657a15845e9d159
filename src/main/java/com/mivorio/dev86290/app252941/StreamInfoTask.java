/*
 * Fetches a live stream server's statistics page over HTTP on a worker thread. It caps how much of
 * the page it reads, leaves the parsing to Station.parse, and delivers the result from
 * onPostExecute.
 */
package com.mivorio.dev86290.app252941;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the statistics page (/7.html) of a live stream's server in the background and hands the
 * station to the callback, or Station.empty() when there is none. Nothing is delivered once
 * cancelled.
 */
public final class StreamInfoTask extends AsyncTask<String, Void, Station> implements TrackInfoTask {
    /**
     * Called once per run that was not cancelled.
     */
    private final StreamCallback callback;

    public StreamInfoTask(StreamCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Station doInBackground(String... urls) {
        try {
            URL stream = new URL(urls[0]);
            HttpURLConnection connection = (HttpURLConnection) new URL(stream, "/7.html").openConnection();
            // SHOUTcast answers browsers only, so the request names one.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            try {
                // Any status other than 200 is treated as having no statistics.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return Station.empty();
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                while (page.size() < 8192 && (count = in.read(buffer)) != -1) page.write(buffer, 0, count);
                in.close();
                // ISO-8859-1 maps each byte to one character, so no input can fail to decode.
                return Station.parse(page.toString("ISO-8859-1"));
            } finally {
                // Runs on every path out of the inner try block, including the early empty return.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Bad URLs and network failures give the empty station instead of an error.
            return Station.empty();
        }
    }

    @Override
    protected void onPostExecute(Station station) {
        callback.onStationLoaded(station);
    }
}
