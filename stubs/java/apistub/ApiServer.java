// Stand-in for the app's own API server, which can't be had: a small HTTP server on loopback that
// answers the endpoints the app posts to from api-data.json and serves the files under files/ that
// its rows name (both in stubs/data). The port is the system property api.port, the build's setting
// that native-lib hands to the app. Started by the launcher and by the tests.
package apistub;

import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    private static HttpServer server;

    /** Starts the server once per process. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        int port = Integer.getInteger("api.port", 8089);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", ApiServer::answer);
        server.createContext("/files/", exchange -> {
            try (InputStream in = ApiServer.class.getResourceAsStream(exchange.getRequestURI().getPath())) {
                if (in == null) send(exchange, 404, "text/plain", new byte[0]);
                else send(exchange, 200, URLConnection.guessContentTypeFromName(exchange.getRequestURI().getPath()), in.readAllBytes());
            }
        });
        server.start();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
        try (InputStream in = ApiServer.class.getResourceAsStream("/api-data.json")) {
            String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{files}", files));
            String token = FirebaseDatabase.tree().getJSONObject("users").getString("token");
            List<JSONObject> rows = rows(data, endpoint, params);
            if (rows == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            if (!token.equals(params.get("secure_token_key"))) rows.clear();
            byte[] body = new JSONObject().put("data", new JSONArray(rows)).toString().getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/json; charset=utf-8", body);
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The rows an endpoint answers with, or null for an unknown endpoint. */
    private static List<JSONObject> rows(JSONObject data, String endpoint, Map<String, String> params) throws JSONException {
        String category = params.getOrDefault("category_name", "");
        switch (endpoint) {
            case "getadsapp":
                return filter(data.getJSONArray("apps"), null, "");
            case "getwallpaper":
                return filter(data.getJSONArray("wallpapers"), category, "");
            case "searchvideo":
                return filter(data.getJSONArray("videos"), category, params.getOrDefault("search_name", ""));
            case "getvideo":
                List<JSONObject> newest = filter(data.getJSONArray("videos"), category, "");
                newest.sort((a, b) -> Integer.compare(b.optInt("video_id"), a.optInt("video_id")));
                return newest;
            case "getrandomvideo":
                List<JSONObject> shuffled = filter(data.getJSONArray("videos"), category, "");
                Collections.shuffle(shuffled);
                return shuffled;
            default:
                return null;
        }
    }

    /** Rows of the category (any, for null) whose video_disp_name holds search, case aside. */
    private static List<JSONObject> filter(JSONArray all, String category, String search) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if ((category == null || category.equalsIgnoreCase(row.optString("category")))
                    && row.optString("video_disp_name").toLowerCase().contains(search.toLowerCase())) rows.add(row);
        }
        return rows;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
