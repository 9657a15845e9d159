/*
 * Static helpers for file paths and reads: resolving a relative path against a page's directory,
 * testing for file: URLs and existing files, appending a trailing separator, and reading a file
 * into memory with an optional size cap.
 */
package com.mivorio.dev86290.app252941;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    /**
     * Returns null for a null path. Otherwise reads the whole file into memory, or stops once at
     * least maxCount bytes are read when maxCount is positive.
     */
    static ByteArrayInputStream readFileBytes(String path, int maxCount) throws IOException {
        if (path == null) return null;
        FileInputStream in = new FileInputStream(path);
        try {
            return new ByteArrayInputStream(readStreamBytes(in, maxCount));
        } finally {
            // Closed in finally so the file handle is released even when reading throws.
            in.close();
        }
    }

    /**
     * Resolves a relative path against the directory of pageUrl, e.g. "img.png" with
     * "/sdcard/pages/index.html" gives "/sdcard/pages/img.png". A file: URL is returned unchanged.
     * A null path, or a pageUrl whose separator is missing or at index 0, yields "".
     */
    public static String resolvePath(String path, String pageUrl) {
        String basePath = "";
        if (path != null) {
            if (isFileUrl(path)) {
                return path;
            }

            if (pageUrl != null) {
                int sep = pageUrl.lastIndexOf(File.separator);
                if (sep > 0) {
                    basePath = pageUrl.substring(0, sep);
                }
            }
            if (basePath != null && basePath.length() > 0) {
                path = basePath + File.separator + path;
            } else {
                path = "";
            }
        } else {
            path = "";
        }
        return path;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

    }

    public static boolean isFileUrl(String str) {
        // The length check keeps substring(0, 5) in range. The comparison ignores case, so "FILE:"
        // also counts.
        return str != null && str.length() > 4 && "file:".equalsIgnoreCase(str.substring(0, 5));
    }

    // reads the stream until its end, or until at least maxCount bytes were read when maxCount is positive
    private static byte[] readStreamBytes(InputStream inputStream, int maxCount) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (; ; ) {
            int len = inputStream.read(buffer);
            if (len == -1) {
                break;
            }
            output.write(buffer, 0, len);
            // The check follows the write, so the result can exceed maxCount by up to one buffer,
            // e.g. maxCount 10000 returns 16384 bytes when each read fills 8192.
            if (maxCount > 0 && output.size() >= maxCount) {
                break;
            }
        }
        return output.toByteArray();
    }

    public static boolean fileExists(String str) {
        boolean result = false;

        if (str != null && str.length() > 0) {
            str = str.replaceFirst("file://", "/");
            result = new File(str).exists();
        }
        return result;
    }

    public static String ensureTrailingSeparator(String str) {
        if (str != null) {
            // An empty string is returned unchanged, because lastIndexOf returns -1, which equals
            // length - 1. "/a" becomes "/a/", and null becomes the separator alone.
            if (str.lastIndexOf(File.separatorChar) != str.length() - 1) {
                str += File.separator;
            }
        } else {
            str = File.separator;
        }
        return str;
    }
}
