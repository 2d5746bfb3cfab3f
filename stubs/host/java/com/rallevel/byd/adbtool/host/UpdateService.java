/*
 * Stand-in for the maker's update service (a server that cannot be had here): HTTP on 127.0.0.1 at a
 * free port. It answers update checks from the releases in update/releases.json (the newest version for
 * the asked channel and app id), serves each release's APK (a zip made from the release's data) with its
 * length, and counts downloads by id. Tests and the README's start command start it in-process and point
 * the HTTP stand-in's base URL (system property http.api.baseUrl) at it.
 */
package com.rallevel.byd.adbtool.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateService implements Closeable {
    private static final String API = "/api/os/app_entity/";
    private final Gson gson = new Gson();
    private final JsonArray releases;
    private final Map<Long, Integer> downloadCounts = new ConcurrentHashMap<>();
    private final List<String> checks = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public UpdateService() throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                UpdateService.class.getResourceAsStream("/update/releases.json"), StandardCharsets.UTF_8)) {
            releases = gson.fromJson(in, JsonArray.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(API + "checkUpdate", this::checkUpdate);
        server.createContext(API + "addDownCount/", exchange -> {
            long id = Long.parseLong(exchange.getRequestURI().getPath().substring((API + "addDownCount/").length()));
            downloadCounts.merge(id, 1, Integer::sum);
            answer(exchange, null);
        });
        server.createContext("/files/", this::file);
        server.start();
    }

    /** Base URL for the HTTP stand-in, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int downloadCount(long id) {
        return downloadCounts.getOrDefault(id, 0);
    }

    /** Query strings of the update checks received, oldest first. */
    public List<String> checks() {
        return checks;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void checkUpdate(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        checks.add(query);
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonObject newest = null;
        for (JsonElement element : releases) {
            JsonObject release = element.getAsJsonObject();
            if (release.get("channel").getAsString().equals(params.get("channel"))
                    && release.get("appId").getAsString().equals(params.get("appId"))
                    && (newest == null || release.get("version").getAsInt() > newest.get("version").getAsInt())) {
                newest = release;
            }
        }
        JsonObject data = null;
        if (newest != null) {
            data = new JsonObject();
            data.addProperty("version", newest.get("version").getAsInt());
            data.addProperty("name", newest.get("name").getAsString());
            data.addProperty("about", newest.get("about").getAsString());
            data.addProperty("url", baseUrl() + "files/" + newest.get("file").getAsString());
        }
        answer(exchange, data);
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        for (JsonElement element : releases) {
            JsonObject release = element.getAsJsonObject();
            if (release.get("file").getAsString().equals(name)) {
                send(exchange, 200, "application/vnd.android.package-archive", apk(release));
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A zip holding the release's data and 64 KB of content that differs per release. */
    private byte[] apk(JsonObject release) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.json"));
            zip.write(release.toString().getBytes(StandardCharsets.UTF_8));
            // The classes.dex entry is 64 KB of random bytes seeded by the release id, not Dalvik
            // bytecode, and the zip is not signed, so the served file is not an installable APK as
            // a real release's would be.
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] content = new byte[64 * 1024];
            new Random(release.get("id").getAsLong()).nextBytes(content);
            zip.write(content);
        }
        return bytes.toByteArray();
    }

    private void answer(HttpExchange exchange, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("message", "ok");
        body.add("data", data);
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
