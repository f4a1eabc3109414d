// Stand-in for the app's backend (http://api.example/api/v1/... and http://api.example/api/get_env), which can't be
// reached here: a small HTTP server on 127.0.0.1:80 (the JVM's hosts file maps api.example there) that answers from
// data.json and keeps users, cars and comments in memory. This file: start, routing and the shared helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubApiServer {

    static final int PAGE_SIZE = 10;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static final Object LOCK = new Object();
    private static final Map<String, Endpoint> ROUTES = new HashMap<String, Endpoint>();
    private static HttpServer server;
    private static volatile String emptyPath;
    static StubData data;

    private StubApiServer() {
    }

    interface Endpoint {
        JsonElement answer(Request request);
    }

    /** An answer other than 200: sent as {"error": message}. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Query and form parameters in the order received (a name may repeat). */
    static final class Request {
        final List<String[]> pairs = new ArrayList<String[]>();

        String get(String name) {
            for (String[] pair : pairs) {
                if (pair[0].equals(name)) {
                    return pair[1];
                }
            }
            return null;
        }

        String text(String name) {
            String value = get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Refusal(400, "缺少参数 " + name);
            }
            return value.trim();
        }

        int number(String name) {
            try {
                return Integer.parseInt(text(name));
            } catch (NumberFormatException e) {
                throw new Refusal(400, "参数 " + name + " 不是整数");
            }
        }

        long longNumber(String name) {
            try {
                return Long.parseLong(text(name));
            } catch (NumberFormatException e) {
                throw new Refusal(400, "参数 " + name + " 不是整数");
            }
        }

        /** 1-based page number. */
        int page() {
            int page = number("page");
            if (page < 1) {
                throw new Refusal(400, "参数 page 从 1 开始");
            }
            return page;
        }
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void ensureStarted() {
        if (server != null) {
            return;
        }
        data = StubData.load();
        CatalogApi.register();
        UserApi.register();
        MaintainApi.register();
        MallApi.register();
        try {
            // Listens where the JVM's hosts file points api.example (127.0.0.1 in src/test/resources/hosts).
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 80), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub API server can't listen on api.example:80", e);
        }
        server.createContext("/", StubApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-api-server");
            thread.setDaemon(true);
            return thread;
        }));
        // The server's dispatcher thread takes the daemon flag of the thread that starts it; starting it from a
        // daemon thread lets a test run or the start command end without stopping the server.
        Thread starter = new Thread(server::start, "stub-api-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("Stub API server listening on http://127.0.0.1:80 (api.example)");
        Thread.currentThread().join();
    }

    /**
     * Until called again with null, answers requests for this path (e.g. "/api/v1/brands") with 200 and an empty
     * body, as a backend that fails while answering can.
     */
    public static void answerEmpty(String path) {
        emptyPath = path;
    }

    static void route(String method, String path, Endpoint endpoint) {
        ROUTES.put(method + " " + path, endpoint);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals(emptyPath)) {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        int status = 200;
        JsonElement body;
        try {
            Request request = read(exchange);
            Endpoint endpoint = ROUTES.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            if (endpoint == null) {
                throw new Refusal(404, "没有这个接口");
            }
            synchronized (LOCK) {
                body = endpoint.answer(request);
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            body = object("error", refusal.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = object("error", String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        addForm(request, exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            addForm(request, new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
        return request;
    }

    private static void addForm(Request request, String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String part : form.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int equals = part.indexOf('=');
            String name = equals < 0 ? part : part.substring(0, equals);
            String value = equals < 0 ? "" : part.substring(equals + 1);
            request.pairs.add(new String[]{URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")});
        }
    }

    /** {k1: v1, k2: v2, ...}; values go through Gson, null stays null. */
    static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            object.add((String) keysAndValues[i],
                    value == null ? JsonNull.INSTANCE : value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    /** The given 1-based page of the list; a page past the end is empty. */
    static JsonArray page(List<JsonElement> all, int page) {
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) {
            result.add(all.get(i));
        }
        return result;
    }

    static double discount(double price, double originalPrice) {
        return Math.round(price / originalPrice * 100) / 100.0;
    }

    /**
     * Refuses (403) a request whose sign is not the MD5 of its other parameters sorted by name, joined as k=v&k=v,
     * followed by "&key=" and the auth key (the app's AuthUtil.getSign).
     */
    static void checkSign(Request request) {
        List<String[]> pairs = new ArrayList<String[]>();
        for (String[] pair : request.pairs) {
            if (!pair[0].equals("sign")) {
                pairs.add(pair);
            }
        }
        Collections.sort(pairs, (a, b) -> a[0].compareTo(b[0]));
        StringBuilder signNoKey = new StringBuilder();
        for (String[] pair : pairs) {
            if (signNoKey.length() > 0) {
                signNoKey.append('&');
            }
            signNoKey.append(pair[0]).append('=').append(pair[1]);
        }
        String expected = md5(signNoKey + "&key=" + data.auth_key);
        if (!expected.equals(request.get("sign"))) {
            throw new Refusal(403, "签名错误");
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user named by uid whose token matches, else a 401 refusal. */
    static StubData.User signedInUser(Request request) {
        String uid = request.get("uid");
        String token = request.get("token");
        StubData.User user = null;
        if (uid != null && uid.matches("\\d{1,9}")) {
            user = data.user(Integer.parseInt(uid));
        }
        if (user == null || token == null || !token.equals(user.token)) {
            throw new Refusal(401, "请先登录");
        }
        return user;
    }

    static StubData.Style style(Request request) {
        StubData.Style style = data.style(request.number("style_id"));
        if (style == null) {
            throw new Refusal(404, "没有这个车型");
        }
        return style;
    }

    /** A comment list answer, newest first: [{user, comment, parent_comment}], paged. */
    static JsonArray comments(String kind, int targetId, Integer styleId, int page) {
        List<StubData.Comment> found = new ArrayList<StubData.Comment>();
        for (StubData.Comment comment : data.comments) {
            if (comment.kind.equals(kind) && comment.target_id == targetId
                    && (styleId == null || comment.style_id == styleId)) {
                found.add(comment);
            }
        }
        Collections.sort(found, (a, b) -> b.id - a.id);
        List<JsonElement> all = new ArrayList<JsonElement>();
        for (StubData.Comment comment : found) {
            all.add(commentJson(comment));
        }
        return page(all, page);
    }

    static JsonObject commentJson(StubData.Comment comment) {
        StubData.Style style = data.style(comment.style_id);
        StubData.Serie serie = style == null ? null : data.serie(style.serie_id);
        JsonObject content = object("id", comment.id, "body", comment.body, "create_at", comment.create_at,
                "style_name", style == null ? "" : style.name);
        if (comment.kind.equals("item")) {
            content.addProperty("serie_name", serie == null ? "" : serie.name);
        }
        StubData.Comment parent = comment.parent_id > 0 ? data.comment(comment.parent_id) : null;
        return object("user", object("name", comment.user_name, "avatar", comment.avatar),
                "comment", content,
                "parent_comment", parent == null ? null
                        : object("id", parent.id, "body", parent.body, "user_name", parent.user_name));
    }

    /** Keeps a comment of the signed-in user on the target; a reply's parent must be on the same target. */
    static JsonObject postComment(Request request, String kind, int targetId) {
        StubData.User user = signedInUser(request);
        StubData.Style style = style(request);
        String body = request.text("body");
        int parentId = request.get("parent_comment_id") == null ? 0 : request.number("parent_comment_id");
        if (parentId > 0) {
            StubData.Comment parent = data.comment(parentId);
            if (parent == null || !parent.kind.equals(kind) || parent.target_id != targetId) {
                throw new Refusal(404, "回复的评论不存在");
            }
        }
        StubData.Comment comment = new StubData.Comment();
        comment.id = data.nextCommentId();
        comment.kind = kind;
        comment.target_id = targetId;
        comment.style_id = style.id;
        comment.user_name = user.nick;
        comment.avatar = user.avatar;
        comment.body = body;
        comment.create_at = System.currentTimeMillis() / 1000L;
        comment.parent_id = parentId;
        data.comments.add(comment);
        return commentJson(comment);
    }
}
