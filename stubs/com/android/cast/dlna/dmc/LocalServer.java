/*
 * Small replacement for the DLNA cast library's local HTTP server, written from this app's calls: a
 * nanohttpd server on a free port that serves files by their absolute path (GET /storage/x.mp4 answers
 * that file, 404 when there is none), so a renderer can fetch a local video. Its base URL is
 * "http://<this machine's LAN IPv4, else 127.0.0.1>:<port>", with no trailing slash: callers append the
 * file's absolute path.
 */
package com.android.cast.dlna.dmc;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Wraps a nanohttpd server that starts in the constructor on a port the system picks. The base URL
 * is fixed once, at start, from the local address on the route toward the SSDP target. Only
 * DLNACastManager can construct or stop it, because both are package-private.
 */
public class LocalServer {

    private static final Map<String, String> VIDEO_TYPES = new HashMap<>();

    static {
        VIDEO_TYPES.put("mp4", "video/mp4");
        VIDEO_TYPES.put("m4v", "video/mp4");
        VIDEO_TYPES.put("3gp", "video/3gpp");
        VIDEO_TYPES.put("mkv", "video/x-matroska");
        VIDEO_TYPES.put("webm", "video/webm");
        VIDEO_TYPES.put("avi", "video/x-msvideo");
        VIDEO_TYPES.put("mov", "video/quicktime");
        VIDEO_TYPES.put("flv", "video/x-flv");
        VIDEO_TYPES.put("ts", "video/mp2t");
        VIDEO_TYPES.put("mpg", "video/mpeg");
        VIDEO_TYPES.put("mpeg", "video/mpeg");
        VIDEO_TYPES.put("wmv", "video/x-ms-wmv");
    }

    private final NanoHTTPD server;
    private final String baseUrl;

    LocalServer() throws IOException {
        server = new NanoHTTPD(0) {
            @Override
            public Response serve(IHTTPSession session) {
                File file = new File(session.getUri());
                Log.d("LocalServer", session.getMethod() + " " + session.getUri());
                if (!file.isFile()) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
                }
                try {
                    return newFixedLengthResponse(Response.Status.OK, mimeTypeOf(file.getName()),
                            new FileInputStream(file), file.length());
                } catch (IOException e) {
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
                }
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        baseUrl = "http://" + lanIpv4() + ":" + server.getListeningPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    void stop() {
        server.stop();
    }

    /** Content type from the file extension; video/mp4 when the extension is not a known video type. */
    public static String mimeTypeOf(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : VIDEO_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type != null ? type : "video/mp4";
    }

    /** The address that this machine reaches the renderers from (the search target's route); no packet is sent. */
    private static String lanIpv4() {
        String target = System.getProperty(DLNACastManager.TARGET_PROPERTY, DLNACastManager.MULTICAST_TARGET).trim();
        try (DatagramSocket probe = new DatagramSocket()) {
            probe.connect(InetAddress.getByName(target.substring(0, target.lastIndexOf(':'))), 1900);
            InetAddress local = probe.getLocalAddress();
            if (local instanceof Inet4Address && !local.isAnyLocalAddress()) {
                return local.getHostAddress();
            }
        } catch (Exception e) {
            Log.e("LocalServer", "no route to " + target + ": " + e);
        }
        return "127.0.0.1";
    }
}
