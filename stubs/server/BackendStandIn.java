package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend (Host.HOST_TEACHER, Host.HOST_PRACTICE and the image hosts),
 * which can't be had here. It listens on 127.0.0.1 and answers each request path from the file
 * of the same path under its data folder (stubs/server/data): "app/index/ads" from
 * "app/index/ads.json" (or a page from ".html"), an image from its own file, and a request
 * with a parameter that has a file of its own, "app/course/courseInfo@courseId=1025.json", from that; "{{base}}" in a
 * page or JSON file becomes the stand-in's own address. A POST with no file gets a plain success
 * envelope, a GET with no file a 404. The app reaches it as an HTTP proxy (http.proxyHost /
 * https.proxyHost), so the absolute URLs that Host names land here; CONNECT (https) is refused.
 */
public final class BackendStandIn {
    private static final String OK_ENVELOPE = "{\"success\":true,\"message\":\"\",\"entity\":null}";
    private final HttpServer server;
    private final File dataDir;

    private BackendStandIn(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts on a free port and points the JVM's proxy settings at it. */
    public static BackendStandIn start() throws IOException {
        File data = new File(System.getProperty("backend.data", "stubs/server/data"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BackendStandIn standIn = new BackendStandIn(http, data);
        http.createContext("/", standIn::answer);
        http.start();
        String port = String.valueOf(standIn.port());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        // proxy even the loopback addresses the data names
        System.setProperty("http.nonProxyHosts", "");
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL of a file under the data folder, as the data names its images and pages. */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            if ("CONNECT".equals(method)) {
                send(exchange, 405, "text/plain", "CONNECT refused".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            File file = new File(dataDir, path);
            // a record of its own for one parameter's value: "<path>@<name>=<value>.json"
            for (String param : params(exchange)) {
                if (!file.isFile()) file = new File(dataDir, path + "@" + param + ".json");
            }
            for (String ext : new String[]{".json", ".html"}) {
                if (!file.isFile()) file = new File(dataDir, path + ext);
            }
            if (!path.contains("..") && file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                String text = new String(body, StandardCharsets.UTF_8);
                send(exchange, 200, type(file.getName()),
                        file.getName().endsWith(".json") || file.getName().endsWith(".html")
                                ? text.replace("{{base}}", url("")).getBytes(StandardCharsets.UTF_8) : body);
            } else if ("POST".equals(method)) {
                send(exchange, 200, "application/json", OK_ENVELOPE.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", ("no data for " + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The request's "name=value" pairs, from its query and its form body. */
    private static List<String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // the whole body is read, an upload too: answering before it ends resets the connection
        byte[] body = readAll(exchange.getRequestBody());
        String form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? new String(body, StandardCharsets.UTF_8) : "";
        List<String> pairs = new ArrayList<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            if (pair.contains("=")) pairs.add(URLDecoder.decode(pair, "UTF-8"));
        }
        return pairs;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String type(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
