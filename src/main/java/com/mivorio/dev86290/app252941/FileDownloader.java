/*
 * Downloads files one request at a time on the IntentService worker thread and reports each stage
 * by broadcast, keyed by the source URI. onHandleIntent reads the request extras and calls
 * downloadFile, which resolves the target file, holds a Wi‑Fi lock and hands the transfer to
 * Downloader. onHandleIntent then sends DOWNLOADED or CANCELLED. Cancels are seen first by
 * onStartCommand on the main thread. One for the running download sets the volatile cancelled flag
 * and stops the service; one for a queued download goes into cancelledUris so onHandleIntent skips
 * it.
 */
package com.mivorio.dev86290.app252941;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FileDownloader extends IntentService {
    public final static String BROADCAST_ERROR = "com.mivorio.dev86290.app252941.FileDownloader.broadcast.ERROR";
    public final static String BROADCAST_DOWNLOADING = "com.mivorio.dev86290.app252941.FileDownloader.broadcast.DOWNLOADING";
    public final static String BROADCAST_PROGRESS = "com.mivorio.dev86290.app252941.FileDownloader.broadcast.PROGRESS";
    public final static String BROADCAST_DOWNLOADED = "com.mivorio.dev86290.app252941.FileDownloader.broadcast.DOWNLOADED";
    public final static String BROADCAST_CANCELLED = "com.mivorio.dev86290.app252941.FileDownloader.broadcast.CANCELLED";
	public final static String ACTION_CANCEL = "com.mivorio.dev86290.app252941.FileDownloader.action.CANCEL";
    public final static String EXTRA_FROM_URI = "com.mivorio.dev86290.app252941.extra.FROM_URI";
    public final static String EXTRA_TO_PATH = "com.mivorio.dev86290.app252941.extra.TO_PATH";
    public final static String EXTRA_ACCEPT_HEADER = "com.mivorio.dev86290.app252941.extra.ACCEPT_HEADER";
    public final static String EXTRA_OVERWRITE = "com.mivorio.dev86290.app252941.extra.OVERWRITE";
    public final static String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.mivorio.dev86290.app252941.extra.UNACCEPTABLE_MIME_TYPES";
    public final static String EXTRA_AUTOPLAY = "com.mivorio.dev86290.app252941.extra.AUTOPLAY";
    public final static String EXTRA_ERROR_MESSAGE = "com.mivorio.dev86290.app252941.extra.ERROR_MESSAGE";
    public final static String EXTRA_PROGRESS_BYTES = "com.mivorio.dev86290.app252941.extra.PROGRESS_BYTES";
    public final static String EXTRA_TOTAL_BYTES = "com.mivorio.dev86290.app252941.extra.TOTAL_BYTES";

    DownloadProgressListener progressListener;
    
    /**
     * Written on the main thread by onStartCommand and onDestroy and read on the worker thread,
     * hence volatile; when it is true after the download returns, onHandleIntent reports
     * CANCELLED.
     */
    private volatile boolean cancelled;
    
    /**
     * The URI onHandleIntent is working on, compared by onStartCommand to decide whether a cancel
     * names the running download.
     */
    private volatile String fromUri;
    
    /**
     * URIs of queued downloads that a cancel named before they started; each is skipped once.
     */
    private final Set<String> cancelledUris = Collections.synchronizedSet(new HashSet<String>());
    
    public FileDownloader() {
        super("FileDownloader");
    }
    
    private File downloadFile(final String fromUri, final String toPath, 
        final String acceptHeader, final Collection unacceptableMimeTypes, 
            final boolean overwrite) {
        if (fromUri == null || toPath == null) return null;
        File file = new File(toPath);
        // A directory target gets a name guessed from the URI, so a URI ending in /clip.mp4 with
        // /sdcard/Music gives /sdcard/Music/clip.mp4, and the exception for no name is not caught
        // in this class. After that, with overwrite false, an existing file is returned without
        // downloading and is still reported as DOWNLOADED.
        if (file.isDirectory()) {
            String filename = URLUtil.guessFileName(fromUri, null, null);
            if (filename == null) {
                throw new IllegalArgumentException("Could not determine filename.");
            }
            file = new File(file, filename);
        }
        
        // if we're not overwriting files, then don't download anything
        if (!overwrite && file.exists()) return file;
        
        // get the Wifi lock.
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiManager.WifiLock wifi = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
            
        try {
            if (wifi != null) {
                // Without reference counting, the one release in finally frees the lock however
                // many times it was acquired.
                wifi.setReferenceCounted(false);
                try {
                    wifi.acquire();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            }
            final String toPathStr = file.getAbsolutePath();
            
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(BROADCAST_DOWNLOADING);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra(EXTRA_FROM_URI, fromUri);
            broadcastIntent.putExtra(EXTRA_TO_PATH, toPathStr);
            sendBroadcast(broadcastIntent);
            
            // Kept in a field so a cancel from onStartCommand or onDestroy can set its finished
            // flag while Downloader.download is still running on this thread.
            progressListener = new DownloadProgressListener(this, fromUri);
            Downloader.download(fromUri, file, acceptHeader, unacceptableMimeTypes, progressListener);
        } catch (IOException e) {
            e.printStackTrace();
            broadcastError(fromUri, e.getMessage());
            return null;
        } finally {
            if (wifi != null && wifi.isHeld()) wifi.release();
        }
        
        return file;
    }
    
    private void broadcastCancelled(String fromUri) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_CANCELLED);
        broadcastIntent.putExtra(EXTRA_FROM_URI, fromUri);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcastIntent);
    }
    
    private void broadcastError(String fromUri, String errorMessage) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FROM_URI, fromUri);
        broadcastIntent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
        sendBroadcast(broadcastIntent);
    }

    final void broadcastProgress(String fromUri, long bytes, long totalBytes) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PROGRESS);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FROM_URI, fromUri);
        broadcastIntent.putExtra(EXTRA_PROGRESS_BYTES, bytes);
        broadcastIntent.putExtra(EXTRA_TOTAL_BYTES, totalBytes);
        sendBroadcast(broadcastIntent);
    }
    
    @Override
    public void onDestroy() {
        // Stopping the service marks the running download cancelled, so if Downloader returns
        // after this, onHandleIntent reports CANCELLED.
        cancelled = true;
        if (progressListener != null) progressListener.finished = true;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A cancel is queued behind the downloads it may name, so those have been skipped by now.
        if (ACTION_CANCEL.equals(intent.getAction())) {
            // Clearing the mark here means a later request for the same URI runs normally;
            // removing a URI that is not in the set changes nothing.
            cancelledUris.remove(intent.getStringExtra(EXTRA_FROM_URI));
            return;
        }
        fromUri = intent.getStringExtra(EXTRA_FROM_URI);
        String toPath = intent.getStringExtra(EXTRA_TO_PATH);
        String acceptHeader = intent.getStringExtra(EXTRA_ACCEPT_HEADER);
        ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES);
        boolean overwrite = intent.getBooleanExtra(EXTRA_OVERWRITE, true);
        if (fromUri == null || toPath == null) {
            broadcastError(fromUri, "Invalid Parameters");
            return;
        }
        // remove both tests and clears the mark, so of several queued requests for a cancelled URI
        // only the first is skipped.
        if (cancelledUris.remove(fromUri)) {
            broadcastCancelled(fromUri);
            return;
        }
        File file = downloadFile(fromUri, toPath, acceptHeader, unacceptableMimeTypes, overwrite);
        
        // Tested before the null check, so a cancelled download reports CANCELLED even when
        // downloadFile returned null after broadcasting an error.
        if (cancelled) {
            broadcastCancelled(fromUri);
            return;
        }
        
        if (file == null) return;
        
        boolean autoplay = intent.getBooleanExtra(EXTRA_AUTOPLAY, false);
        
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_DOWNLOADED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FROM_URI, fromUri);
        broadcastIntent.putExtra(EXTRA_TO_PATH, file.getAbsolutePath());
        broadcastIntent.putExtra(EXTRA_AUTOPLAY, autoplay);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before the intent is queued, so a cancel can reach a
        // download that onHandleIntent is still busy with.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_CANCEL)) {
                    String fromUri = intent.getStringExtra(EXTRA_FROM_URI);
                    // A cancel with no URI, or naming the running download, stops it at once,
                    // while any other URI is only marked. With A running and B queued, cancelling
                    // A broadcasts CANCELLED for A and stops the service, and cancelling B adds B
                    // to cancelledUris.
                    if (fromUri == null || fromUri.length() > 0 && fromUri.equals(this.fromUri)) {
                        cancelled = true;
                        if (progressListener != null) progressListener.finished = true;
                        broadcastCancelled(this.fromUri);
                        stopSelf();
                    } else {
                        cancelledUris.add(fromUri);
                    }
                }
            }
        }
        // Each intent, cancels included, still goes on to the queue for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

}
