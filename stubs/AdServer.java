// A stand-in for the ad server, for tests and the example only: it is not the real service.
// It serves stubs/data (paths are relative to the project root) on localhost.
// Run: java stubs/AdServer.java [port]   (default 8765)
package com.vellavan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdServer {
    private static final Path DATA = Paths.get("stubs", "data");

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, List<String>> posts = new HashMap<>();
    private int nextAd;

    private AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts serving; port 0 takes any free port. */
    public static AdServer start(int port) throws IOException {
        return new AdServer(port);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The bodies POSTed to path ("/track" or "/report"), oldest first. */
    public synchronized List<String> posts(String path) {
        return new ArrayList<>(posts.getOrDefault(path, List.of()));
    }

    /** Makes the ad at index (its line in ads.json, from 0) the next answer of /ad. */
    public synchronized void next(int index) {
        nextAd = index;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        AdServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("ad server stand-in on " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (this) {
                    posts.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
                }
                System.out.println("POST " + path + " " + body);
                send(ex, 200, "application/json", "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ad")) {
                List<String> ads = entries("ads.json");
                String ad;
                synchronized (this) {
                    ad = ads.get(nextAd++ % ads.size());
                }
                send(ex, 200, "application/json", ad.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/items")) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                List<String> items = entries("items.json");
                int offset = Math.min(Integer.parseInt(q.getOrDefault("offset", "0")), items.size());
                int end = Math.min(offset + Integer.parseInt(q.getOrDefault("count", "20")), items.size());
                String page = "{\"hasMore\":" + (end < items.size() ? 1 : 0) + ",\"items\":["
                        + String.join(",", items.subList(offset, end)) + "]}";
                send(ex, 200, "application/json", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                // Only plain names: a file directly under stubs/data/files/.
                Path file = DATA.resolve("files").resolve(Paths.get(path.substring(7)).getFileName().toString());
                if (!Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    sendFile(ex, file);
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON objects of a data file, one per line, with {base} made this server's address. */
    private List<String> entries(String name) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve(name), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.startsWith("{")) {
                out.add((line.endsWith(",") ? line.substring(0, line.length() - 1) : line)
                        .replace("{base}", baseUrl()));
            }
        }
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return q;
    }

    /** Honours "Range: bytes=N-" with 206, or 416 when N is past the end. */
    private static void sendFile(HttpExchange ex, Path file) throws IOException {
        byte[] all = Files.readAllBytes(file);
        String type = file.toString().endsWith(".html") ? "text/html" : "application/octet-stream";
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=") || !range.endsWith("-")) {
            send(ex, 200, type, all);
            return;
        }
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= all.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
        byte[] part = new byte[all.length - from];
        System.arraycopy(all, from, part, 0, part.length);
        send(ex, 206, type, part);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
