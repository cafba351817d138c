// Local stand-in for the radio station API and its streams, for tests and manual runs: serves the
// made-up stations of stations.json, endless silent MP3-like streams with ICY titles, and PNGs.
package stationapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationApiServer {
    private static final int METAINT = 8192;
    private static final int CHUNK = 2048;

    private final long started = System.currentTimeMillis();
    private final Map<String, JSONObject> stations = new LinkedHashMap<String, JSONObject>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final JSONObject data;
    private final HttpServer server;

    private StationApiServer(int port) throws IOException, JSONException {
        InputStream in = StationApiServer.class.getResourceAsStream("/stationapi/stations.json");
        if (in == null) throw new IOException("resource /stationapi/stations.json not found");
        try (Scanner s = new Scanner(in, "UTF-8")) {
            data = new JSONObject(s.useDelimiter("\\A").next());
        }
        JSONArray list = data.getJSONArray("stations");
        for (int i = 0; i < list.length(); i++) {
            JSONObject st = list.getJSONObject(i);
            stations.put(st.getString("ID"), st);
            images.put("/image/" + st.getString("ID") + ".png", png(i / (float) list.length()));
        }
        JSONArray apps = data.getJSONArray("moreapps");
        for (int i = 0; i < apps.length(); i++) {
            images.put(apps.getJSONObject(i).getString("icon"), png(0.5f + i / 7f));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static StationApiServer start(int port) throws IOException {
        try {
            return new StationApiServer(port);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        StationApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Station API on http://127.0.0.1:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://127.0.0.1:" + port();
            JSONObject st = path.startsWith("/stream/") ? stations.get(path.substring(8)) : null;
            if (path.equals("/radios")) {
                JSONArray out = new JSONArray();
                for (JSONObject s : stations.values()) {
                    String id = s.getString("ID");
                    // A station with a "stream" field gets a missing- URL that matches no station
                    // or image, so it ends in 404.
                    out.put(new JSONObject().put("ID", id).put("name", s.getString("name"))
                            .put("url", base + "/stream/" + (s.has("stream") ? "missing-" : "") + id)
                            .put("image", base + "/image/" + id + ".png")
                            .put("genres", s.getString("genres")).put("country", s.getString("country")));
                }
                send(ex, 200, "application/json; charset=utf-8", out.toString());
            } else if (path.equals("/generic")) {
                JSONArray apps = data.getJSONArray("moreapps");
                JSONArray out = new JSONArray();
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject a = apps.getJSONObject(i);
                    out.put(new JSONObject().put("id", a.getString("id")).put("name", a.getString("name"))
                            .put("icon", base + a.getString("icon")));
                }
                send(ex, 200, "application/json; charset=utf-8", new JSONObject()
                        .put("privacy_text", data.getString("privacy_text")).put("moreapps", out).toString());
            } else if (st != null && !st.has("stream")) {
                stream(ex, st.getJSONArray("titles"));
            } else if (images.containsKey(path)) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, images.get(path).length);
                ex.getResponseBody().write(images.get(path));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    // Silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz); with Icy-MetaData: 1 a title block
    // follows every METAINT audio bytes. Runs until the client disconnects.
    private void stream(HttpExchange ex, JSONArray titles) throws Exception {
        boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        if (icy) ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        byte[] frame = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64};
        byte[] chunk = new byte[CHUNK];
        long pos = 0;
        while (true) {
            for (int i = 0; i < CHUNK; i++, pos++) {
                int k = (int) (pos % 417);
                chunk[i] = k < 4 ? frame[k] : 0;
            }
            out.write(chunk);
            if (icy && pos % METAINT == 0) out.write(meta(titles));
            out.flush();
            // Paces output at about 2048 bytes per 20 ms, near 100 KB/s, above the 16 KB/s a real
            // 128 kbit/s stream sends.
            Thread.sleep(20);
        }
    }

    private byte[] meta(JSONArray titles) throws JSONException {
        if (titles.length() == 0) return new byte[1];
        // Unlike a real station, the title follows the clock and not the audio: elapsed seconds
        // divided by 10, mod the count, for example 25 s with three titles gives index 2.
        int n = (int) ((System.currentTimeMillis() - started) / 10000 % titles.length());
        byte[] t = ("StreamTitle='" + titles.getString(n) + "';").getBytes(StandardCharsets.UTF_8);
        byte[] block = new byte[1 + (t.length + 15) / 16 * 16];
        block[0] = (byte) ((block.length - 1) / 16);
        System.arraycopy(t, 0, block, 1, t.length);
        return block;
    }

    private static byte[] png(float hue) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.6f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
