/*
 * Stand-in for the ad servers the mediation and Columbus SDKs talk to (not part of this project):
 * a small HTTP server on a loopback port serving from adserver.json beside it - the mediation
 * config on /mediation/init, the ads of a tag on /columbus/ad, and a report endpoint on /report
 * that accepts every body and keeps it.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

public final class AdServer {
    public static final String URL_PROPERTY = "clover.adserver.url";

    private final HttpServer server;
    private final JSONObject data;
    private final List<String> reports = new CopyOnWriteArrayList<>();

    private AdServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /** The setting that points the SDKs at the ad server. */
    public static String baseUrl() {
        return System.getProperty(URL_PROPERTY, "http://localhost:8470");
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port). */
    public static AdServer start(int port) {
        try (InputStream in = AdServer.class.getResourceAsStream("/adserver/adserver.json")) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            AdServer adServer = new AdServer(http, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            http.createContext("/mediation/init", e -> adServer.answer(e, String.valueOf(adServer.data.optJSONObject("mediation"))));
            http.createContext("/columbus/ad", adServer::ads);
            http.createContext("/report", e -> {
                adServer.reports.add(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                adServer.answer(e, "{\"code\":0}");
            });
            http.start();
            return adServer;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("ad server did not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Bodies received on /report, in order. */
    public List<String> reports() {
        return reports;
    }

    /** POST form with clientInfo (JSON, impRequests[].tagId): answers {"adInfos": [the tag's ads]}. */
    private void ads(HttpExchange exchange) throws IOException {
        try {
            String tagId = null;
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && "clientInfo".equals(pair.substring(0, eq))) {
                    JSONObject clientInfo = new JSONObject(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    tagId = clientInfo.getJSONArray("impRequests").getJSONObject(0).getString("tagId");
                }
            }
            if (tagId == null) {
                throw new JSONException("no clientInfo");
            }
            JSONArray ads = data.getJSONObject("ads").optJSONArray(tagId);
            answer(exchange, new JSONObject().put("adInfos", ads == null ? new JSONArray() : ads).toString());
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    /** 200 with a JSON body, gzipped when the request accepts gzip. */
    private void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server on the port of the setting until the process ends. */
    public static void main(String[] args) {
        AdServer adServer = start(URI.create(baseUrl()).getPort());
        System.out.println("ad server on " + adServer.url());
    }
}
