/*
 * Runs an HTTP server on a free loopback port and makes itself the JVM's http proxy, so every
 * plain-http request arrives with its absolute URL as the request URI. That URL is the key into
 * pages, whose entries put and putPhotoFeed add. Each request bumps hits and records its Accept
 * header under the same key. The proxy properties are JVM-wide, so one instance is live at a time,
 * and close must run to clear them.
 */
package com.mivorio.dev86290.app252941;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Test side: a small HTTP server on 127.0.0.1 that the JVM's proxy setting sends the app's
 * plain-http requests to. It answers each absolute URL it was given a body for, and 404 else.
 */
final class LocalWeb implements AutoCloseable {
    /**
     * One canned reply: status, Content-Type, body and the delay between body pieces.
     */
    static final class Response {
        final int status;
        final String type;
        final byte[] body;
        /** Sent in 8 KB pieces this many ms apart: a slow download. */
        final int pieceDelayMs;

        Response(int status, String type, byte[] body, int pieceDelayMs) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.pieceDelayMs = pieceDelayMs;
        }
    }

    /**
     * Concurrent maps, since the server's thread reads and writes them while the test thread does
     * too.
     */
    final Map<String, Response> pages = new ConcurrentHashMap<>();
    final Map<String, Integer> hits = new ConcurrentHashMap<>();
    final Map<String, String> accept = new ConcurrentHashMap<>();
    private final HttpServer server;

    LocalWeb() throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String url = exchange.getRequestURI().toString();
            // Counts requests per URL; FeedTest waits for the feed's count to reach 2.
            hits.merge(url, 1, Integer::sum);
            String acceptHeader = exchange.getRequestHeaders().getFirst("Accept");
            // Only the latest Accept header is kept per URL.
            if (acceptHeader != null) accept.put(url, acceptHeader);
            // URLs with no entry get an empty 404 typed text/plain.
            Response response = pages.getOrDefault(url, new Response(404, "text/plain", new byte[0], 0));
            exchange.getResponseHeaders().set("Content-Type", response.type);
            // An empty body is sent with length -1, meaning no body, since 0 would ask for chunked
            // encoding.
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Writes the body in 8192-byte pieces: 20000 bytes go as 8192, 8192 and 3616.
                for (int at = 0; at < response.body.length; at += 8192) {
                    // The delay also comes before the first piece, so a slow reply starts late as
                    // well.
                    if (response.pieceDelayMs > 0) Thread.sleep(response.pieceDelayMs);
                    out.write(response.body, at, Math.min(8192, response.body.length - at));
                    out.flush();
                }
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is the one the system chose when the server was created.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    void put(String url, String type, byte[] body) {
        pages.put(url, new Response(200, type, body, 0));
    }

    void putPhotoFeed(String url, int count) throws IOException {
        // Numbers the photos from 1.
        putPhotoFeed(url, 1, count);
    }

    /** An RSS feed of photos first..last, each a 200x300 photo of its own colour served beside it. */
    void putPhotoFeed(String url, int first, int last) throws IOException {
        StringBuilder feed = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Photos</title>");
        for (int i = first; i <= last; i++) {
            // Each photo is served at its own URL, which the feed item's media:content points to.
            String photo = "http://photos.example.com/photo" + i + ".png";
            put(photo, "image/png", png(new Color(photoColour(i)), 200, 300));
            feed.append("<item><title>Photo ").append(i).append("</title><link>http://photos.example.com/").append(i)
                    .append("</link><description>A photo</description><media:content url=\"").append(photo)
                    .append("\" type=\"image/png\"/></item>");
        }
        put(url, "application/rss+xml", feed.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8));
    }

    static int photoColour(int photo) {
        // Hue is photo / 10, so photos 1 to 10 all differ; the hue's fraction is what counts, so
        // photo 11 repeats photo 1.
        return Color.getHSBColor(photo / 10f, 0.8f, 0.8f).getRGB();
    }

    /**
     * Encodes a solid image of one colour as PNG bytes.
     */
    static byte[] png(Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Override
    public void close() {
        // Stops at once without waiting for open exchanges, then clears the proxy so later code
        // connects directly.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
