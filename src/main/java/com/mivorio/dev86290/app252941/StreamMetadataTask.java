package com.mivorio.dev86290.app252941;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks up Shoutcast/Icecast-style metadata for a stream in the background. It requests ICY
 * metadata and takes the station name from the icy-name header. The metadata interval comes from
 * the icy-metaint header, or else from a header block inside the body. It then skips that many
 * audio bytes, reads the length-prefixed metadata block and extracts StreamTitle. onPostExecute
 * passes the title and name to the listener unless the task was cancelled or the listener cleared.
 */
final class StreamMetadataTask extends AsyncTask {

    private MetadataListener listener;
    private String streamUrl;
    private long timeout;
    private long metadataStartTime;
    private long startTime;
    private boolean finished = false;

    public StreamMetadataTask(MetadataListener metadataListener, long metadataTimeout) {
        listener = metadataListener;
        timeout = metadataTimeout;
    }

    private StreamMetadata fetchMetadata(String[] streamUrls) {
        StreamMetadata result = new StreamMetadata();
        BufferedInputStream stream = null;
        try {
            // Only the first URL passed to execute is used, and it is kept for getStreamUrl.
            streamUrl = streamUrls[0];
            startTime = System.currentTimeMillis();
            URLConnection conn = new URL(streamUrl).openConnection();
            // Asks the server to interleave metadata blocks with the audio.
            conn.setRequestProperty("Icy-MetaData", "1");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Accept", "*/*");
            conn.connect();
            Map<String, List<String>> headerFields = conn.getHeaderFields();
            stream = new BufferedInputStream(conn.getInputStream());
            int metadataOffset = 0;
            if(headerFields.containsKey("icy-name")) {
                result.streamName  = (String)((List)headerFields.get("icy-name")).get(0);
            }

            if(headerFields.containsKey("icy-metaint")) {
                // headers gave us the interval, easy!
                metadataOffset = Integer.parseInt((String)((List)headerFields.get("icy-metaint")).get(0));
            } else {
                // headers didn't specify a metadata interval, so we have to inspect the stream itself
                int mediaTypeCount = (M3uMediaTypes.mediaTypes.size() + PlsMediaTypes.mediaTypes.size()
                        + AsxMediaTypes.mediaTypes.size() + XspfMediaTypes.mediaTypes.size());
                List mediaTypes = new ArrayList(mediaTypeCount);
                mediaTypes.addAll(M3uMediaTypes.mediaTypes);
                mediaTypes.addAll(PlsMediaTypes.mediaTypes);
                mediaTypes.addAll(AsxMediaTypes.mediaTypes);
                mediaTypes.addAll(XspfMediaTypes.mediaTypes);

                // Responses whose content type is in the M3U, PLS, ASX or XSPF type lists are not
                // scanned, so only the name is returned.
                if(Downloader.matchesContentType(conn, mediaTypes)) {
                    finished = true;

                    return result;
                }

                Long timeoutStart = System.currentTimeMillis();
                LimitedBuffer buffer = new LimitedBuffer(4096);
                int counter = 0;
                // Reads byte by byte until a blank line ends the embedded header block, the stream
                // ends, the task is cancelled, or the timeout passes.
                while(true) {
                    int nextByte = stream.read();
                    if (nextByte == -1)
                        break;
                    buffer.append((char)nextByte);
                    if (buffer.endsWith("\r\n\r\n")) {
                        // end of request found, stop looking
                        break;
                    } else if (isCancelled()) {
                        return result;
                    } else if(counter++ >  32768) {
                        // if we're taking too much time at this, then bail out
                        counter = 0;
                        Long timeUsed = System.currentTimeMillis() - timeoutStart;
                        if(timeUsed < 0 || timeUsed >= timeout) {
                            finished = true;

                            return result;
                        }
                    }
                }

                // The header must sit between CRLFs, e.g. "\r\nicy-metaint: 16000\r\n" gives
                // 16000.
                Pattern p = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
                Matcher m = p.matcher(buffer.toString());
                if(m.find()) {
                    metadataOffset = Integer.parseInt(m.group(2));
                } else {
                    metadataOffset = -1;
                }
            }
            // Without an interval the metadata block cannot be located, so only the name is
            // returned.
            if(metadataOffset == -1) {
                finished = true;

                return result;
            }

            metadataStartTime = System.currentTimeMillis();


            int readBytes = 0;
            // 4080 is the largest possible block length (255 × 16), and it bounds the loop until
            // the real length byte is read.
            int metaDataLength = 4080;
            StringBuilder metadataBytes = new StringBuilder(metaDataLength);
            while(true) {
                int nextByte = stream.read();
                if (nextByte == -1)
                    break;
                readBytes++;
                // Bytes 1 to metadataOffset are audio, and the next byte gives the block length in
                // 16-byte units. For example, with interval 16000, byte 16001 = 2 means 32 bytes,
                // 16002 to 16033, are collected and zero padding is dropped.
                if(readBytes == metadataOffset + 1)
                    metaDataLength = nextByte * 16;
                if(readBytes > metadataOffset + 1    && readBytes <= (metadataOffset + 1 + metaDataLength) && nextByte != 0) {
                    metadataBytes.append((char) nextByte);
                }
                // With the example above this breaks at byte 16033, after it was appended. A
                // length byte of 0 breaks at 16001 with nothing collected.
                if(readBytes > metadataOffset + metaDataLength   || isCancelled())
                    break;
            }

            // parse metadata into map
            Map metadata = parseMetadata(metadataBytes.toString());
            if(metadata.containsKey("StreamTitle")) {
                result.streamTitle  = (String)metadata.get("StreamTitle");
                // Trimmed because padding and spaces can surround the title.
                result.streamTitle = result.streamTitle.trim();
            }
        } catch (MalformedURLException e) {
            if(stream!= null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            // On a bad URL or read failure, whatever was found so far is returned, e.g. a name
            // without a title.
            return result;
        } catch (IOException e) {
            if(stream!= null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            return result;
        } finally {
            // Runs on every exit, including the early returns, so the connection's stream is
            // closed.
            if(stream!= null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Splits on ';' and keeps each key='value' piece, e.g. "StreamTitle='A - B';StreamUrl='';"
     * gives StreamTitle "A - B" and StreamUrl "".
     */
    private static Map parseMetadata(String metadataString) {
        Map metadata = new HashMap();
        String metaDataPairs[] = metadataString.split(";");
        Pattern pattern = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");

        for(int i = 0; i < metaDataPairs.length; i++) {
            Matcher matcher = pattern.matcher(metaDataPairs[i]);
            if(matcher.find())
                metadata.put(matcher.group(1),  matcher.group(2));
        }

        return metadata;
    }

    /**
     * After this, onPostExecute delivers nothing.
     */
    public final void clearListener() {
        listener = null;
    }

    public final String getStreamUrl() {
        // Returns "" before the task has started and after cancellation.
        return streamUrl !=null ? streamUrl : "";
    }

    @Override
    protected final Object doInBackground(Object obj[]) {
        return fetchMetadata((String[])obj);
    }

    @Override
    protected final void onCancelled() {
        // Clearing the listener keeps a cancelled lookup from reaching its listener.
        listener = null;
        streamUrl = "";
        metadataStartTime = 0;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        StreamMetadata metadata = (StreamMetadata)obj;
        // No delivery after cancellation or clearListener. A null result is reported as two empty
        // strings.
        if(isCancelled() || listener == null)
            return;
        if(metadata != null)
            listener.onMetadataReceived(metadata.streamTitle, metadata.streamName);
        else
            listener.onMetadataReceived("", "");
    }
}
