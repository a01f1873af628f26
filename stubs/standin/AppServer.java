/*
 * Stand-in for the app's server (ad control and feedback), which is not served here. A plain JDK HTTP
 * server bound to 127.0.0.1:
 *   GET  /advert/control?type=..&appId=..&channel=..  answers the text of a JSON data file, read again on
 *                                                     every request (so a test can swap the file);
 *   POST /feedback                                    takes the form body (content, contact1, contact2)
 *                                                     and answers {"code":0,"msg":"ok"}.
 * It prints what it received and keeps it for tests (received()).
 * Run: java standin.AppServer [port, default 18090] [data file, default stubs/standin/advert_control.json]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppServer {

    public static final int DEFAULT_PORT = 18090;
    public static final String DEFAULT_DATA_FILE = "stubs/standin/advert_control.json";

    private final HttpServer server;
    private final String dataFile;
    private final List<String> received = new CopyOnWriteArrayList<>();

    private AppServer(HttpServer server, String dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String dataFile = args.length > 1 ? args[1] : DEFAULT_DATA_FILE;
        start(port, dataFile);
        System.out.println("AppServer listening on http://127.0.0.1:" + port + "/ data file " + dataFile);
    }

    public static AppServer start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AppServer app = new AppServer(server, dataFile);
        server.createContext("/advert/control", app::advertControl);
        server.createContext("/feedback", app::feedback);
        server.start();
        return app;
    }

    public void stop() {
        server.stop(0);
    }

    /** What was received so far, in order: "GET /advert/control?query" or "POST /feedback body" (raw, URL-encoded). */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    private void advertControl(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{\"code\":405,\"msg\":\"GET only\"}");
                return;
            }
            String query = exchange.getRequestURI().getRawQuery();
            String line = "GET /advert/control?" + (query == null ? "" : query);
            received.add(line);
            System.out.println("AppServer: " + line + "  (" + decode(query) + ")");
            String json;
            try {
                json = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
            } catch (IOException e) {
                System.out.println("AppServer: cannot read data file " + dataFile + ": " + e);
                send(exchange, 500, "{\"code\":500,\"msg\":\"no data file\"}");
                return;
            }
            send(exchange, 200, json);
        } finally {
            exchange.close();
        }
    }

    private void feedback(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{\"code\":405,\"msg\":\"POST only\"}");
                return;
            }
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String line = "POST /feedback " + body;
            received.add(line);
            System.out.println("AppServer: " + line + "  (" + decode(body) + ")");
            send(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The form or query text with its values decoded, for printing. */
    private static String decode(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(URLDecoder.decode(name, "UTF-8")).append(" = ").append(URLDecoder.decode(value, "UTF-8"));
        }
        return sb.toString();
    }
}
