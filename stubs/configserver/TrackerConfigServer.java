package configserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stands in for the tracker's config server (d1.BaseRequest's requests), on 127.0.0.1.
 * It answers from a JSON data file, read again at each request:
 * <pre>{"modules": {"fids": [...], "nids": [...], "kids": [...]}, "moduleStatus": 200,
 *  "configs": {"&lt;moduleId&gt;": [{"moduleId": ..., "events": [{"eventId": ..., "postType": ...}]}]}}</pre>
 * POST /modules (request type 4) answers {"data": modules}, or moduleStatus when it is not 200;
 * POST /configs?moduleId=ID answers {"data": configs[ID] or []}. A body that is not a JSON object
 * gets 400.
 * Start: java -cp target/classes:GSON_JAR configserver.TrackerConfigServer DATA_FILE [PORT]; it
 * prints the address to set as system property vcode.config.server.
 */
public class TrackerConfigServer {

    public static HttpServer start(Path dataFile, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataFile);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path dataFile) throws IOException {
        JsonElement body;
        try {
            body = JsonParser.parseString(read(exchange.getRequestBody()));
        } catch (RuntimeException e) {
            body = null;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || body == null || !body.isJsonObject()) {
            reply(exchange, 400, "{}");
            return;
        }
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/modules")) {
            int status = data.has("moduleStatus") ? data.get("moduleStatus").getAsInt() : 200;
            if (status != 200) {
                reply(exchange, status, "{}");
                return;
            }
            answer.add("data", data.has("modules") ? data.get("modules") : new JsonObject());
        } else if (path.endsWith("/configs")) {
            String moduleId = queryValue(exchange.getRequestURI().getRawQuery(), "moduleId");
            JsonObject configs = data.has("configs") ? data.getAsJsonObject("configs") : new JsonObject();
            answer.add("data", moduleId != null && configs.has(moduleId) ? configs.get(moduleId) : new JsonArray());
        } else {
            reply(exchange, 404, "{}");
            return;
        }
        reply(exchange, 200, answer.toString());
    }

    private static String queryValue(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("vcode.config.server=http://127.0.0.1:" + server.getAddress().getPort());
    }
}
