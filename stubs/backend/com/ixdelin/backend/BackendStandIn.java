// Stand-in for the app's backend server, which cannot be had: a small in-memory JSON document
// store over HTTP. It holds no canned answers: every answer comes from the seed data file or from
// earlier writes. Paths map to documents (objects) or collections (arrays keyed by "objectId");
// paths under /files/ hold files (any bytes): a POST or PUT stores one and answers its "url".
// An element is also found by its objectId inside the arrays nested in a collection's elements (a
// comment's replies), and a PUT field {"__op":"Add","objects":[...]} appends to the stored array.
package com.ixdelin.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;

public final class BackendStandIn {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO_MILLIS =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Map<String, JsonElement> store = new HashMap<>(); // guarded by itself
    private final Map<String, byte[]> files = new HashMap<>(); // guarded by store
    private final Random random = new Random();
    private long idCounter;
    private final HttpServer server;
    private final ExecutorService executor;

    /** An HTTP error answer: status code plus message. */
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        HttpError(int code, String message) { super(message); this.code = code; }
    }

    /** A resolved path: its value and, for an array element, the array and index holding it. */
    private static final class Hit {
        final JsonElement value; final JsonArray array; final int index;
        Hit(JsonElement value, JsonArray array, int index) { this.value = value; this.array = array; this.index = index; }
    }

    private BackendStandIn(Reader seed) throws IOException {
        JsonElement root;
        try { root = JsonParser.parseReader(seed); } catch (JsonParseException e) { throw new IOException("bad seed JSON: " + e.getMessage(), e); }
        if (!root.isJsonObject()) throw new IOException("seed must be a JSON object mapping paths to documents");
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) store.put(normalize(e.getKey()), e.getValue());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStandIn start(Reader seed) throws IOException { return new BackendStandIn(seed); }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) {
        if (args.length < 1) { System.err.println("usage: BackendStandIn SEED.json"); System.exit(2); }
        try (Reader r = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
            System.out.println(start(r).baseUrl());
            System.out.flush();
        } catch (IOException e) { System.err.println("cannot start: " + e); System.exit(1); }
        try { Thread.currentThread().join(); } catch (InterruptedException ignored) { }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = normalize(ex.getRequestURI().getPath()), answer;
        int code = 200;
        if (path.startsWith("/files/")) { file(ex, path); return; }
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            JsonElement body = method.equals("POST") || method.equals("PUT") ? readBody(ex.getRequestBody()) : null;
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            synchronized (store) {
                Hit hit = resolve(path);
                JsonElement out;
                if (method.equals("GET")) {
                    if (hit == null) throw new HttpError(404, "not found");
                    out = hit.value.isJsonArray() ? list(hit.value.getAsJsonArray(), query) : hit.value;
                } else if (method.equals("POST")) {
                    if (hit == null) throw new HttpError(404, "not found");
                    JsonObject b = asObject(body);
                    if (hit.value.isJsonArray()) {
                        if (!b.has("objectId")) b.addProperty("objectId", newId());
                        if (!b.has("createdAt")) b.addProperty("createdAt", ISO_MILLIS.format(Instant.now()));
                        hit.value.getAsJsonArray().add(b);
                        code = 201; out = b;
                    } else out = merge(hit, b);
                } else if (method.equals("PUT")) {
                    if (hit != null) out = merge(hit, asObject(body));
                    else {
                        JsonElement parent = store.get(parent(path));
                        if (parent != null && parent.isJsonArray()) {
                            JsonObject b = asObject(body);
                            b.addProperty("objectId", path.substring(path.lastIndexOf('/') + 1));
                            parent.getAsJsonArray().add(b);
                            out = b;
                        } else {
                            if (!body.isJsonObject() && !body.isJsonArray()) throw new HttpError(400, "body must be a JSON object or array");
                            store.put(path, body);
                            out = body;
                        }
                    }
                } else if (method.equals("DELETE")) {
                    if (hit == null) throw new HttpError(404, "not found");
                    if (hit.array != null) hit.array.remove(hit.index); else store.remove(path);
                    out = new JsonObject();
                } else throw new HttpError(405, "method not allowed: " + method);
                answer = GSON.toJson(out);
            }
        } catch (HttpError | IllegalArgumentException | JsonParseException e) {
            code = e instanceof HttpError ? ((HttpError) e).code : 400;
            answer = error(e.getMessage(), path);
        } catch (RuntimeException e) {
            code = 500;
            answer = error(String.valueOf(e), path);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
    }

    /** A file: POST/PUT stores the body and answers {"url": where it is served}; GET serves it. */
    private void file(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        byte[] bytes;
        int code = 200;
        if (method.equals("POST") || method.equals("PUT")) {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (store) { files.put(path, body); }
            JsonObject o = new JsonObject();
            o.addProperty("url", baseUrl() + path);
            bytes = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            synchronized (store) { bytes = method.equals("GET") ? files.get(path) : null; }
            if (bytes == null) { bytes = error("not found", path).getBytes(StandardCharsets.UTF_8); code = 404; }
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
    }

    /** Exact key first; else the element of the parent's array whose "objectId" equals the last segment. */
    private Hit resolve(String path) {
        JsonElement v = store.get(path);
        if (v != null) return new Hit(v, null, -1);
        JsonElement parent = store.get(parent(path));
        if (parent == null || !parent.isJsonArray()) return null;
        String id = path.substring(path.lastIndexOf('/') + 1);
        JsonArray a = parent.getAsJsonArray();
        Hit hit = find(a, id);
        for (int i = 0; hit == null && i < a.size(); i++) {
            if (!a.get(i).isJsonObject()) continue;
            for (Map.Entry<String, JsonElement> f : a.get(i).getAsJsonObject().entrySet())
                if (hit == null && f.getValue().isJsonArray()) hit = find(f.getValue().getAsJsonArray(), id);
        }
        return hit;
    }

    private static Hit find(JsonArray a, String id) {
        for (int i = 0; i < a.size(); i++) if (id.equals(str(field(a.get(i), "objectId")))) return new Hit(a.get(i), a, i);
        return null;
    }

    private static JsonObject list(JsonArray array, Map<String, String> query) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : array) {
            boolean pass = true;
            for (Map.Entry<String, String> q : query.entrySet()) {
                String k = q.getKey();
                if (!k.equals("limit") && !k.equals("skip") && !k.equals("order") && !q.getValue().equals(str(field(e, k)))) pass = false;
            }
            if (pass) rows.add(e);
        }
        String order = query.get("order");
        if (order != null && !order.isEmpty()) {
            boolean desc = order.startsWith("-");
            String f = desc ? order.substring(1) : order;
            Comparator<JsonElement> c = (a, b) -> compare(field(a, f), field(b, f));
            rows.sort(desc ? c.reversed() : c);
        }
        int count = rows.size();
        int skip = Math.max(0, Integer.parseInt(query.getOrDefault("skip", "0")));
        long limit = Math.max(0, Long.parseLong(query.getOrDefault("limit", String.valueOf(Integer.MAX_VALUE))));
        JsonArray results = new JsonArray();
        for (JsonElement e : rows.subList(Math.min(skip, count), (int) Math.min(count, skip + limit))) results.add(e);
        JsonObject out = new JsonObject();
        out.add("results", results);
        out.addProperty("count", count);
        return out;
    }

    /** Missing/null sorts first; numbers numerically; anything else by its string form. */
    private static int compare(JsonElement a, JsonElement b) {
        String sa = str(a), sb = str(b);
        if (sa == null || sb == null) return sa == null ? (sb == null ? 0 : -1) : 1;
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber())
            return a.getAsBigDecimal().compareTo(b.getAsBigDecimal());
        return sa.compareTo(sb);
    }

    /** Dotted field lookup ("level.id"); null when absent. */
    private static JsonElement field(JsonElement e, String dotted) {
        for (String part : dotted.split("\\.", -1)) e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(part) : null;
        return e;
    }

    private static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : GSON.toJson(e);
    }

    private static JsonElement merge(Hit hit, JsonObject body) {
        if (!hit.value.isJsonObject()) throw new HttpError(400, "target is not a JSON object");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            JsonElement value = e.getValue(), stored = hit.value.getAsJsonObject().get(e.getKey());
            if ("Add".equals(str(field(value, "__op")))) {
                JsonArray added = stored != null && stored.isJsonArray() ? stored.getAsJsonArray() : new JsonArray();
                added.addAll(value.getAsJsonObject().getAsJsonArray("objects"));
                value = added;
            }
            hit.value.getAsJsonObject().add(e.getKey(), value);
        }
        return hit.value;
    }

    private static JsonObject asObject(JsonElement body) {
        if (!body.isJsonObject()) throw new HttpError(400, "body must be a JSON object");
        return body.getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    private static JsonElement readBody(InputStream in) throws IOException {
        String text = new String(readAll(in), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) return new JsonObject();
        try { return JsonParser.parseString(text); } catch (JsonParseException e) { throw new HttpError(400, "bad JSON body: " + e.getMessage()); }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return out;
    }

    private String newId() { return String.format("%08x%016x", ++idCounter & 0xffffffffL, random.nextLong()); }

    private static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    private static String normalize(String path) {
        String p = path == null || path.isEmpty() ? "/" : path.startsWith("/") ? path : "/" + path;
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private static String error(String message, String path) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        o.addProperty("path", path);
        return GSON.toJson(o);
    }
}
