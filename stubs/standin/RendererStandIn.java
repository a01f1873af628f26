/*
 * Stand-in for a DLNA media renderer (a TV), which is not at hand here. A plain JDK program:
 *  - SSDP: answers M-SEARCH for urn:schemas-upnp-org:device:MediaRenderer:1 (or ssdp:all) with
 *    "HTTP/1.1 200 OK" and the LOCATION of its description; on 127.0.0.1:<port> when given a port, else
 *    in the multicast group 239.255.255.250:1900;
 *  - HTTP (its own server on a free port): GET /description.xml (deviceType MediaRenderer:1, friendlyName,
 *    UDN, one AVTransport service) and POST /AVTransport/control, the AVTransport actions
 *    SetAVTransportURI (keeps the URI, STOPPED, fetches the URI in the background and prints
 *    "renderer: fetched <n> bytes from <uri>"), Play (PLAYING), Pause (PAUSED_PLAYBACK), GetTransportInfo
 *    and GetPositionInfo (RelTime: real seconds played; TrackDuration: 0:10:00, as it does not read the
 *    media; at the end it stops).
 * It prints what it receives. Tests and the app's starter use start(port, name) / stop() and the getters.
 * Run: java standin.RendererStandIn [ssdp port on 127.0.0.1, e.g. 19000] [friendly name]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Pretends to be a DLNA media renderer so the app can be exercised without a TV: a reader thread
 * answers SSDP searches with the address of the HTTP server, whose handlers parse SOAP calls and
 * pass them to act. Transport state is shared by the HTTP threads, the fetch threads and the
 * getters under the object's lock. The position is computed from the clock when read, and settle
 * runs before state is read, so a track played past ten minutes reads as stopped. A finished fetch
 * records its result only if its URI is still the current one.
 */
public final class RendererStandIn {

    public static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String MULTICAST_GROUP = "239.255.255.250";
    private static final long TRACK_DURATION_MS = 10 * 60 * 1000;

    private final String friendlyName;
    private final String udn;
    private final DatagramSocket ssdp;
    private final int ssdpPort;
    private final HttpServer http;

    // Transport state, guarded by this.
    private String state = "NO_MEDIA_PRESENT";
    private String uri = "";
    private long elapsedMs;
    private long playingSince;
    private long fetchedBytes = -1;
    private String fetchedSha256;

    public static void main(String[] args) throws IOException {
        String name = args.length > 1 ? args[1] : "Renderer Stand-in";
        RendererStandIn renderer = args.length > 0 ? start(Integer.parseInt(args[0]), name) : startMulticast(name);
        System.out.println("renderer: " + name + " (" + renderer.udn + ") answers SSDP on port "
                + renderer.ssdpPort + ", HTTP on port " + renderer.http.getAddress().getPort());
    }

    /** A renderer answering SSDP on 127.0.0.1:ssdpPort (0: a free port). */
    public static RendererStandIn start(int ssdpPort, String friendlyName) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        return new RendererStandIn(friendlyName, new DatagramSocket(new InetSocketAddress(loopback, ssdpPort)),
                HttpServer.create(new InetSocketAddress(loopback, 0), 0));
    }

    /** A renderer in the multicast group 239.255.255.250:1900, as a TV on the LAN. */
    public static RendererStandIn startMulticast(String friendlyName) throws IOException {
        MulticastSocket socket = new MulticastSocket(1900);
        socket.joinGroup(new InetSocketAddress(InetAddress.getByName(MULTICAST_GROUP), 0), null);
        return new RendererStandIn(friendlyName, socket, HttpServer.create(new InetSocketAddress(0), 0));
    }

    private RendererStandIn(String friendlyName, DatagramSocket ssdp, HttpServer http) {
        this.friendlyName = friendlyName;
        this.udn = "uuid:" + UUID.nameUUIDFromBytes(("RendererStandIn " + friendlyName).getBytes(StandardCharsets.UTF_8));
        this.ssdp = ssdp;
        this.ssdpPort = ssdp.getLocalPort();
        this.http = http;
        http.createContext("/description.xml", this::description);
        http.createContext("/AVTransport/control", this::control);
        http.start();
        Thread reader = new Thread(this::answerSearches, "renderer-ssdp");
        reader.start();
    }

    public void stop() {
        ssdp.close();
        http.stop(0);
    }

    public synchronized String getTransportState() {
        settle();
        return state;
    }

    /** The URI last given by SetAVTransportURI ("" before any). */
    public synchronized String getLastUri() {
        return uri;
    }

    /** Bytes fetched from the last URI; -1 until its fetch has finished. */
    public synchronized long getFetchedBytes() {
        return fetchedBytes;
    }

    /** SHA-256 (hex) of the body fetched from the last URI; null until its fetch has finished. */
    public synchronized String getFetchedSha256() {
        return fetchedSha256;
    }

    // ---- SSDP ----

    private void answerSearches() {
        byte[] buffer = new byte[4096];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
            } catch (IOException e) {
                break;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            if (!text.startsWith("M-SEARCH")) {
                continue;
            }
            String st = null;
            for (String line : text.split("\r?\n")) {
                if (line.toUpperCase(Locale.ROOT).startsWith("ST:")) {
                    st = line.substring(3).trim();
                }
            }
            System.out.println("renderer: M-SEARCH from " + packet.getSocketAddress() + " ST: " + st);
            // Only searches for MediaRenderer or ssdp:all get a reply here, and only one, sent at
            // once. A UPnP device also answers upnp:rootdevice and its own uuid, sends one reply
            // per advertised type for ssdp:all, waits a random delay of up to MX seconds, and
            // announces itself with NOTIFY messages; none of that happens in this stub.
            if (!MEDIA_RENDERER.equals(st) && !"ssdp:all".equals(st)) {
                continue;
            }
            try {
                String location = "http://" + hostFor(packet.getAddress()) + ":" + http.getAddress().getPort()
                        + "/description.xml";
                byte[] answer = ("HTTP/1.1 200 OK\r\n"
                        + "CACHE-CONTROL: max-age=1800\r\n"
                        + "EXT:\r\n"
                        + "LOCATION: " + location + "\r\n"
                        + "SERVER: Java/" + System.getProperty("java.version") + " UPnP/1.0 RendererStandIn/1.0\r\n"
                        + "ST: " + MEDIA_RENDERER + "\r\n"
                        + "USN: " + udn + "::" + MEDIA_RENDERER + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                ssdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException e) {
                System.out.println("renderer: answer failed: " + e);
            }
        }
    }

    /** This machine's address as the searcher reaches it. */
    private static String hostFor(InetAddress searcher) throws IOException {
        try (DatagramSocket probe = new DatagramSocket()) {
            probe.connect(searcher, 9);
            InetAddress local = probe.getLocalAddress();
            return local.isAnyLocalAddress() ? "127.0.0.1" : local.getHostAddress();
        }
    }

    // ---- HTTP ----

    private void description(HttpExchange exchange) throws IOException {
        System.out.println("renderer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
                + "<device>\n"
                + "<deviceType>" + MEDIA_RENDERER + "</deviceType>\n"
                + "<friendlyName>" + escape(friendlyName) + "</friendlyName>\n"
                + "<manufacturer>stand-in</manufacturer>\n"
                + "<modelName>RendererStandIn</modelName>\n"
                + "<UDN>" + udn + "</UDN>\n"
                + "<serviceList>\n"
                + "<service>\n"
                + "<serviceType>" + AV_TRANSPORT + "</serviceType>\n"
                + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>\n"
                + "<SCPDURL>/AVTransport/scpd.xml</SCPDURL>\n"
                + "<controlURL>/AVTransport/control</controlURL>\n"
                + "<eventSubURL>/AVTransport/event</eventSubURL>\n"
                + "</service>\n"
                + "</serviceList>\n"
                + "</device>\n"
                + "</root>\n";
        reply(exchange, 200, xml);
    }

    private void control(HttpExchange exchange) throws IOException {
        String action = "?";
        Map<String, String> in = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
            Node call = firstElement(body.getFirstChild());
            action = call.getLocalName();
            for (Node n = firstElement(call.getFirstChild()); n != null; n = firstElement(n.getNextSibling())) {
                in.put(n.getLocalName(), n.getTextContent());
            }
        } catch (Exception e) {
            System.out.println("renderer: bad SOAP request: " + e);
        }
        System.out.println("renderer: " + action + " " + in);
        StringBuilder envelope = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        try {
            Map<String, String> out = act(action, in);
            envelope.append("<u:").append(action).append("Response xmlns:u=\"").append(AV_TRANSPORT).append("\">");
            for (Map.Entry<String, String> e : out.entrySet()) {
                envelope.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
                        .append("</").append(e.getKey()).append('>');
            }
            envelope.append("</u:").append(action).append("Response></s:Body></s:Envelope>");
            reply(exchange, 200, envelope.toString());
        } catch (UpnpError e) {
            envelope.append("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>")
                    .append("<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>").append(e.code)
                    .append("</errorCode><errorDescription>").append(e.getMessage())
                    .append("</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
            reply(exchange, 500, envelope.toString());
        }
    }

    private synchronized Map<String, String> act(String action, Map<String, String> in) throws UpnpError {
        settle();
        Map<String, String> out = new LinkedHashMap<>();
        // InstanceID, Speed and every other argument are ignored, and only these five actions
        // exist. Stop, which AVTransport:1 requires of a renderer, gets fault 401 here, as does
        // any other unknown action.
        switch (action) {
            case "SetAVTransportURI":
                uri = in.getOrDefault("CurrentURI", "").trim();
                state = "STOPPED";
                elapsedMs = 0;
                fetchedBytes = -1;
                fetchedSha256 = null;
                String given = uri;
                new Thread(() -> fetch(given), "renderer-fetch").start();
                break;
            case "Play":
                if (uri.isEmpty()) {
                    throw new UpnpError(701, "Transition not available");
                }
                if (!state.equals("PLAYING")) {
                    state = "PLAYING";
                    playingSince = System.currentTimeMillis();
                }
                break;
            case "Pause":
                if (!state.equals("PLAYING")) {
                    throw new UpnpError(701, "Transition not available");
                }
                elapsedMs = positionMs();
                state = "PAUSED_PLAYBACK";
                break;
            case "GetTransportInfo":
                out.put("CurrentTransportState", state);
                out.put("CurrentTransportStatus", "OK");
                out.put("CurrentSpeed", "1");
                break;
            case "GetPositionInfo":
                out.put("Track", uri.isEmpty() ? "0" : "1");
                out.put("TrackDuration", time(uri.isEmpty() ? 0 : TRACK_DURATION_MS));
                out.put("TrackMetaData", "NOT_IMPLEMENTED");
                out.put("TrackURI", uri);
                out.put("RelTime", time(positionMs()));
                out.put("AbsTime", time(positionMs()));
                out.put("RelCount", "2147483647");
                out.put("AbsCount", "2147483647");
                break;
            default:
                throw new UpnpError(401, "Invalid Action");
        }
        return out;
    }

    /** Milliseconds played of the current URI. */
    private long positionMs() {
        long played = elapsedMs + (state.equals("PLAYING") ? System.currentTimeMillis() - playingSince : 0);
        return Math.min(played, TRACK_DURATION_MS);
    }

    /** Playing past the track's end stops, back at the start. */
    private void settle() {
        if (state.equals("PLAYING") && positionMs() >= TRACK_DURATION_MS) {
            state = "STOPPED";
            elapsedMs = 0;
        }
    }

    private void fetch(String given) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(encoded(given)).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            int code = c.getResponseCode();
            if (code != 200) {
                System.out.println("renderer: fetch of " + given + " answered HTTP " + code);
                return;
            }
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            long count = 0;
            try (InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    sha.update(buffer, 0, n);
                    count += n;
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : sha.digest()) {
                hex.append(String.format("%02x", b));
            }
            synchronized (this) {
                if (given.equals(uri)) {
                    fetchedBytes = count;
                    fetchedSha256 = hex.toString();
                }
            }
            System.out.println("renderer: fetched " + count + " bytes from " + given);
        } catch (Exception e) {
            System.out.println("renderer: fetch of " + given + " failed: " + e);
        }
    }

    /** The URI as given, or with spaces and other characters a URL cannot hold quoted. */
    private static String encoded(String given) throws Exception {
        try {
            return new URI(given).toASCIIString();
        } catch (URISyntaxException e) {
            URL url = new URL(given);
            return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
                    url.getQuery(), null).toASCIIString();
        }
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static Node firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return n;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void reply(HttpExchange exchange, int code, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class UpnpError extends Exception {
        final int code;

        UpnpError(int code, String description) {
            super(description);
            this.code = code;
        }
    }
}
