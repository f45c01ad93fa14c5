/*
 * Stand-in for the app's servers, which can't be had here: the app server (NetConfig's server_url), the VIP/pay
 * server, the gallery music servers and the account server. It serves their requests on a loopback port from
 * data files: a request for http://127.0.0.1:PORT/<host>/<path>?k=v is answered with the first file found of
 * <data>/<host>/<path>@k=v.json (for each query value, in order), <data>/<host>/<path>.json and
 * <data>/<host>/<path> (any other file, e.g. an image); POSTs are looked up the same way. "{{server}}" in a
 * JSON file becomes this server's base URL, so data can point at other data, and "{{name}}" the request's value of
 * name (a query parameter, or a field of a posted JSON or form body), so an answer can take what was sent. Nothing
 * else is answered (404).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    private static final Pattern TEMPLATE = Pattern.compile("\\{\\{(\\w+)\\}\\}");
    private final HttpServer mServer;
    private final File mData;

    private StandInServer(File data) throws IOException {
        mData = data.getCanonicalFile();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::answer);
        mServer.start();
    }

    /** Starts a server on a free loopback port, answering from the given data folder. */
    public static StandInServer start(File data) throws IOException {
        return new StandInServer(data);
    }

    /** http://127.0.0.1:PORT */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The URL that stands for https://hostAndPath on this server. */
    public String urlFor(String hostAndPath) {
        return getBaseUrl() + "/" + hostAndPath;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        File file = find(exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery());
        byte[] body = file == null ? "{}".getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath());
        if (file != null && file.getName().endsWith(".json")) {
            body = fill(new String(body, StandardCharsets.UTF_8), getBaseUrl(), exchange.getRequestURI().getRawQuery(),
                    request).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> "
                + (file == null ? "404" : mData.toPath().relativize(file.toPath())));
        exchange.sendResponseHeaders(file == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The JSON answer with {{server}} set to the server's base URL and each other {{name}} to the request's value of
     * name, written as a JSON string's content.
     */
    public static String fill(String answer, String baseUrl, String rawQuery, String request) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (request.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(request).getAsJsonObject().entrySet()) {
                if (field.getValue().isJsonPrimitive()) values.put(field.getKey(), field.getValue().getAsString());
            }
        } else {
            putPairs(values, request);
        }
        putPairs(values, rawQuery);
        values.put("server", baseUrl);
        Matcher name = TEMPLATE.matcher(answer);
        StringBuffer filled = new StringBuffer();
        while (name.find()) {
            String value = values.get(name.group(1));
            String json = value == null ? null : new Gson().toJson(value);
            name.appendReplacement(filled, Matcher.quoteReplacement(json == null ? name.group() : json.substring(1, json.length() - 1)));
        }
        return name.appendTail(filled).toString();
    }

    private static void putPairs(Map<String, String> values, String pairs) throws IOException {
        for (String pair : pairs == null ? new String[0] : pairs.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private File find(String rawPath, String rawQuery) throws IOException {
        String path = URLDecoder.decode(rawPath, "UTF-8").replaceAll("/+$", "");
        List<String> candidates = new ArrayList<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.contains("=")) {
                    candidates.add(path + "@" + URLDecoder.decode(pair, "UTF-8").replace('/', '_') + ".json");
                }
            }
        }
        candidates.add(path + ".json");
        candidates.add(path);
        for (String candidate : candidates) {
            File file = new File(mData, candidate).getCanonicalFile();
            if (file.getPath().startsWith(mData.getPath() + File.separator) && file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
