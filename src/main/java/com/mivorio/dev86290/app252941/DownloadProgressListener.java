package com.mivorio.dev86290.app252941;

/**
 * Adds up downloaded bytes and, each time completion is polled, reports the running total against
 * the content length to the downloader until finished is true.
 */
final class DownloadProgressListener implements ProgressListener {
    final FileDownloader downloader;

    boolean finished;
    private long bytesRead;

    private String url;

    DownloadProgressListener(FileDownloader fileDownloader, String url) {
        downloader = fileDownloader;
        this.url = url;
    }

    @Override
    public final boolean isComplete(long contentLength) {
        // Once finished, polls stop broadcasting and just return true.
        if (!finished) {
            downloader.broadcastProgress(url, bytesRead, contentLength);
        }

        return finished;
    }

    @Override
    public final void addBytesRead(long bytes) {
        bytesRead += bytes;
    }
}
