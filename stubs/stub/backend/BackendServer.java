// Backend stand-in: a small working replacement for the app's server, run in-process (tests, start runner).
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves, on 127.0.0.1:PORT,
 * GET /config/all_section?configid=ID  the config (ConfigArea), whose services point at /api/TYPE;
 * /api/TYPE                           the request of that type, answered by its Area;
 * GET /files/NAME                      a file from the backend folder's files/.
 * Replies are computed from the request and the data loaded from the backend folder's data.json
 * (stubs/backend); the loaded data is the server's state.
 */
public class BackendServer {

    private final HttpServer http;
    private final File dir;
    private final JSONObject data;
    private final String base;
    private final Map<String, Area> areas = new LinkedHashMap<>();
    private final List<JSONObject> log = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        dir = new File("stubs/backend");
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("data.json does not parse", e);
        }
        base = "http://127.0.0.1:" + port;
        // Every area is registered here.
        register(new VersionArea());
        register(new AccountArea());
        register(new SectionArea());
        register(new BenefitArea());
        register(new HomeArea());
        register(new BackgroundArea());
        register(new ViewerArea());
        register(new DynamicsArea());
        register(new FormArea());
        register(new PersonalArea());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
    }

    private void register(Area area) {
        for (String type : area.types()) areas.put(type, area);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The live data: what the areas read and change (accounts, sections, ...). */
    public JSONObject data() {
        return data;
    }

    /** The bodies (or, for GETs, the query as an object) of the requests of this type, oldest first. */
    public synchronized List<JSONObject> requests(String type) {
        List<JSONObject> bodies = new ArrayList<>();
        for (JSONObject entry : log)
            if (entry.optString("type").equals(type)) bodies.add(entry.optJSONObject("body"));
        return bodies;
    }

    String base() {
        return base;
    }

    Iterable<String> types() {
        return areas.keySet();
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                File file = new File(new File(dir, "files"), path.substring("/files/".length()));
                if (path.contains("..") || !file.isFile()) send(exchange, 404, "text/plain", new byte[0]);
                else send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            JSONObject body = text.isEmpty() ? new JSONObject(query) : new JSONObject(text);
            Request request = new Request(query, body, data);
            String type;
            Object reply;
            if (path.equals("/config/all_section")) {
                type = "all_section";
                reply = new ConfigArea(this).answer(request);
            } else {
                type = path.startsWith("/api/") ? path.substring("/api/".length()) : path;
                Area area = areas.get(type);
                reply = area == null ? null : area.answer(type, request);
            }
            log.add(new JSONObject().put("type", type).put("body", body));
            if (reply == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else if (reply instanceof byte[]) {
                byte[] bytes = (byte[]) reply;
                boolean pdf = new String(bytes, 0, Math.min(4, bytes.length), StandardCharsets.ISO_8859_1).equals("%PDF");
                send(exchange, 200, pdf ? "application/pdf" : "image/jpeg", bytes);
            } else {
                String out = reply.toString().replace("{base}", base);
                boolean json = reply instanceof JSONObject || reply instanceof JSONArray;
                send(exchange, 200, json ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8",
                        out.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "pdf": return "application/pdf";
            case "wav": return "audio/wav";
            case "html": return "text/html; charset=UTF-8";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
