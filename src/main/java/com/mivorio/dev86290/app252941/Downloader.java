/*
 * Streams an HTTP resource into a file and checks the content types of connections. download
 * refuses error statuses and listed MIME types before reading. It writes through a buffer to a
 * sibling ".part" file, reporting each chunk to the listener, and renames the part onto the target
 * only after a full read. The outer finally always deletes the part and disconnects, however the
 * method exits.
 */
package com.mivorio.dev86290.app252941;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.List;

final class Downloader {
    private Downloader() {
    }

    /**
     * The MIME type of a connection without its parameters, in lower case; "" when the server
     * names none.
     */
    private static String mediaType(URLConnection connection) {
        String type = connection.getContentType();
        if (type == null) return "";
        int semicolon = type.indexOf(';');
        // For "Text/HTML; charset=utf-8" this gives "text/html".
        return (semicolon >= 0 ? type.substring(0, semicolon) : type).trim().toLowerCase();
    }

    /**
     * Downloads url into file. The data goes to a ".part" file first and is moved into place only
     * when complete, so a failed or stopped download leaves no half file behind. A listener that
     * reports complete before the end stops the download.
     */
    static void download(String url, File file, String acceptHeader, Collection unacceptableMimeTypes,
            ProgressListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        File part = new File(file.getPath() + ".part");
        try {
            if (acceptHeader != null) connection.setRequestProperty("Accept", acceptHeader);
            int code = connection.getResponseCode();
            // Only codes of 400 and above are refused here.
            if (code >= 400) throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            String type = mediaType(connection);
            if (unacceptableMimeTypes != null && unacceptableMimeTypes.contains(type))
                throw new IOException("Unacceptable MIME type: " + type);
            // This is -1 when the server sends no length. The listener receives that value
            // unchanged, so its isComplete must cope with it.
            long contentLength = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new BufferedOutputStream(new FileOutputStream(part));
            boolean stopped = false;
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    listener.addBytesRead(count);
                    // The test runs after each write, so the chunk that meets it is already in the
                    // part file, but a stopped download is discarded afterwards.
                    if (listener.isComplete(contentLength)) {
                        stopped = true;
                        break;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // renameTo returns false instead of throwing. A stopped download skips the rename, so
            // the target file is left untouched.
            if (!stopped && !part.renameTo(file)) throw new IOException("Unable to write " + file);
        } finally {
            // After a successful rename the part path no longer exists, so this delete only
            // removes what a failed or stopped download left behind.
            part.delete();
            connection.disconnect();
        }
    }

    /**
     * True when the connection's MIME type is one of the given types.
     */
    static boolean matchesContentType(URLConnection connection, List types) {
        // Matching is exact against the lower-cased type without parameters, so the list entries
        // must also be lower case.
        return types.contains(mediaType(connection));
    }
}
