package com.lanvelor.recorder.server;

import com.google.gson.Gson;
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
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tutu.ApiConfig;

/**
 * Stands in for the recorder app's own server (the host ApiConfig.HOST_TEST names), which can't be
 * had here: a small HTTP server on loopback answering every path of the app's Retrofit interfaces
 * (tutu.VideoApi, VideoInteractionApi, SecondaryApi, TopicApi, UploadApi, LoginApi, UpgradeService),
 * in the envelope {code, msg, data}, code 1 meaning success. Lists, games, topics, tags and the upgrade files come from server-data.json beside this
 * class, filtered and paged as asked; what it is sent (accounts and tokens, QQ numbers, likes,
 * images, feedback, banner visits, uploaded videos) it keeps.
 * Run it with `java ... com.lanvelor.recorder.server.StandInServer [port]`; tests call start().
 */
public class StandInServer {

    private interface Route {
        Object answer(Map<String, String> p) throws Failure;
    }

    /** An answer under a success code other than 1. */
    private static class Coded {
        final int code;
        final Object data;

        Coded(int code, Object data) {
            this.code = code;
            this.data = data;
        }
    }

    private static class Failure extends Exception {
        Failure(String msg) {
            super(msg);
        }
    }

    /** A 1x1 PNG served for every picture the data file names. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGO4euMeAAURAoy4nWmlAAAAAElFTkSuQmCC");

    /** The page served for every web page the data file names: its button calls the app through the JS bridge. */
    private static final byte[] PAGE = ("<html><body><h1>Event</h1>"
            + "<button onclick=\"sslObject.shareQrCode()\">Share</button></body></html>").getBytes(StandardCharsets.UTF_8);

    /** The package file every upgrade policy names. */
    private static final byte[] PACKAGE = "stand-in package".getBytes(StandardCharsets.UTF_8);

    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final JsonObject data;

    // kept state; requests are answered one at a time on the server's thread
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Integer> bannerVisits = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    /** Chunks of uploads under way by guid, and the uploaded videos by their MD5. */
    private final Map<String, byte[][]> chunks = new HashMap<>();
    private final Map<String, byte[]> videos = new HashMap<>();
    private volatile int chunksBeforeCut = -1;

    public static void main(String[] args) throws IOException {
        StandInServer server = args.length > 0 ? new StandInServer(Integer.parseInt(args[0])) : start();
        System.out.println("stand-in server on " + server.baseUrl());
    }

    /** Starts a server on the loopback port that ApiConfig's host names. */
    public static StandInServer start() throws IOException {
        return new StandInServer(URI.create(ApiConfig.HOST_TEST).getPort());
    }

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String text;
        try (InputStream in = StandInServer.class.getResourceAsStream("server-data.json")) {
            text = new String(readAll(in), StandardCharsets.UTF_8);
        }
        // pictures the data file names are served from this server
        data = JsonParser.parseString(text.replace("\"/files/", "\"" + baseUrl() + "files/")).getAsJsonObject();
        addRoutes();
        addUploadRoutes();
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The feedback the server was sent, oldest first. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Replaces the upgrade policy the server hands out (upgrade/policy) with this JSON object. */
    public synchronized void setUpgradePolicy(String policy) {
        data.getAsJsonObject("upgrade").add("policy", JsonParser.parseString(policy.replace("\"/files/", "\"" + baseUrl() + "files/")));
    }

    /**
     * Cuts the line once this many more chunks have come in: later chunks fail as over a lost
     * connection, until this is called again (-1: never).
     */
    public void cutAfterChunks(int count) {
        chunksBeforeCut = count;
    }

    private void addRoutes() {
        routes.put("/service/third/login", p -> {
            String openid = p.get("openid");
            if (isEmpty(p.get("access_token")) || isEmpty(openid)) {
                throw new Failure("authorization missing");
            }
            String key = p.get("type") + ":" + openid;
            JsonObject user = accounts.get(key);
            if (user == null) {
                int id = accounts.size() + 1;
                user = new JsonObject();
                user.addProperty("user_id", id);
                user.addProperty("account", "u" + id);
                user.addProperty("nickname", "player" + id);
                user.addProperty("headimgurl", baseUrl() + "files/avatar.png");
                user.addProperty("qq", "");
                accounts.put(key, user);
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, user);
            JsonObject answer = user.deepCopy();
            answer.addProperty("token", token);
            return answer;
        });
        routes.put("/service/third/outlogin", p -> {
            JsonObject user = user(p);
            if (!user.get("account").getAsString().equals(p.get("account"))) {
                throw new Failure("token does not belong to this account");
            }
            sessions.remove(p.get("token"));
            return null;
        });
        routes.put("/service/third/update_userqq", p -> {
            user(p).addProperty("qq", p.get("qq"));
            return null;
        });
        routes.put("/service/banner/getAllBanners_allType", p -> data.get("banners"));
        routes.put("/service/banner/record", p -> {
            bannerVisits.merge(p.get("banner_id"), 1, Integer::sum);
            return null;
        });
        routes.put("/service/video/getSquareGames", p -> {
            JsonObject answer = new JsonObject();
            answer.add("recoms", data.get("recoms"));
            answer.add("games", data.get("games"));
            return answer;
        });
        routes.put("/service/video/getGameVideos", p ->
                page(videos("game_id", p.get("game_id")), number(p, "page") * number(p, "count"), number(p, "count")));
        routes.put("/service/video/getRecomVideos", p ->
                page(videos("recom_id", p.get("recom_id")), number(p, "from"), number(p, "count")));
        routes.put("/service/video/getRecomVideosByVideoid", p -> {
            List<JsonObject> list = videos("game_id", video(p.get("video_id")).get("game_id").getAsString());
            list.removeIf(v -> v.get("video_id").getAsString().equals(p.get("video_id")));
            return list;
        });
        routes.put("/service/theme/get_theme_by_themeid", p -> find(data.getAsJsonArray("themes"), "theme_id", p.get("theme_id")));
        routes.put("/service/theme/get_hot_theme_videos", p -> themeVideos(p, true));
        routes.put("/service/theme/get_latest_theme_videos", p -> themeVideos(p, false));
        routes.put("/service/theme/get_square_videos", p -> {
            JsonArray square = data.getAsJsonArray("square");
            List<JsonObject> answer = new ArrayList<>();
            for (JsonObject entry : page(objects(square), number(p, "page") * number(p, "count"), number(p, "count"))) {
                JsonObject show = new JsonObject();
                String type = entry.get("show_type").getAsString();
                if ("1".equals(type)) {
                    JsonObject theme = find(data.getAsJsonArray("themes"), "theme_id", entry.get("theme_id").getAsString());
                    show.addProperty("id", theme.get("theme_id").getAsInt());
                    show.add("name", theme.get("theme_name"));
                    show.add("video_list", gson.toJsonTree(liked(page(videos("theme_id", theme.get("theme_id").getAsString()), 0, 4), p)));
                } else {
                    show.add("video", liked(Collections.singletonList(video(entry.get("video_id").getAsString())), p).get(0));
                }
                JsonObject item = new JsonObject();
                item.addProperty("show_type", type);
                item.add("show_data", show);
                answer.add(item);
            }
            return answer;
        });
        routes.put("/service/video/getVideoinfo", p -> video(p.get("video_id")));
        routes.put("/service/video/like", p -> like(p, true));
        routes.put("/service/video/cancel_like", p -> like(p, false));
        routes.put("/service/video/has_liked", p -> {
            user(p);
            return likes.getOrDefault(p.get("user_id"), Collections.emptySet());
        });
        routes.put("/service/video/get_upload_games", p -> {
            JsonObject answer = new JsonObject();
            answer.add("game_list", data.get("games"));
            answer.add("theme_list", data.get("themes"));
            return answer;
        });
        routes.put("/service/video/getAllTag", p -> filter(data.getAsJsonArray("tags"), "game_id", p.get("game_id")));
        routes.put("/service/video/check_upload", p -> video(p.get("id")));
        routes.put("/service/upload/image", p -> {
            user(p);
            if (isEmpty(p.get("file"))) {
                throw new Failure("no image");
            }
            String name = UUID.randomUUID() + ".jpg";
            images.put(name, Base64.getMimeDecoder().decode(p.get("file")));
            JsonObject answer = new JsonObject();
            answer.addProperty("url", baseUrl() + "images/" + name);
            return answer;
        });
        routes.put("/service/feedback/add", p -> {
            user(p);
            if (isEmpty(p.get("content"))) {
                throw new Failure("feedback is empty");
            }
            feedback.add(p);
            return null;
        });
    }

    /**
     * The chunked video upload: the check says what is held of a file (by its upload's guid and
     * its MD5); 2 MiB chunks come in any order; the last one joins the file, which must match its
     * MD5, and files it as a video of its tag's game with its title, QQ and cover.
     */
    private void addUploadRoutes() {
        routes.put("/service/upload/check", p -> {
            user(p);
            JsonObject answer = new JsonObject();
            if (videos.containsKey(p.get("md5"))) {
                answer.addProperty("video_url", baseUrl() + "videos/" + p.get("md5"));
                return new Coded(2, answer);
            }
            byte[][] held = chunks.get(p.get("guid"));
            if (held == null) {
                return null;
            }
            JsonArray saved = new JsonArray();
            for (int i = 0; i < held.length; i++) {
                if (held[i] != null) {
                    saved.add(i);
                }
            }
            answer.addProperty("chunks_num", held.length);
            answer.add("saved_chunks", saved);
            return new Coded(3, answer);
        });
        routes.put("/service/upload/chunk", p -> {
            JsonObject user = user(p);
            if (chunksBeforeCut == 0) {
                throw new IllegalStateException("connection lost");
            }
            chunksBeforeCut = Math.max(chunksBeforeCut - 1, -1);
            byte[][] held = chunks.computeIfAbsent(p.get("guid"), k -> new byte[number(p, "chunks")][]);
            held[number(p, "chunk")] = p.get("file").getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (byte[] chunk : held) {
                if (chunk == null) {
                    return new Coded(2, null);
                }
                file.write(chunk, 0, chunk.length);
            }
            chunks.remove(p.get("guid"));
            String md5 = md5(file.toByteArray());
            if (!md5.equals(p.get("md5"))) {
                throw new Failure("file does not match its md5");
            }
            videos.put(md5, file.toByteArray());
            List<JsonObject> tag = filter(data.getAsJsonArray("tags"), "tag_id", p.get("tag_id"));
            JsonObject video = new JsonObject();
            video.addProperty("video_id", 1000 + data.getAsJsonArray("videos").size());
            video.addProperty("video_name", p.get("file_name"));
            video.addProperty("video_desc", p.get("video_desc"));
            video.add("user_id", user.get("user_id"));
            video.add("uploader_nickname", user.get("nickname"));
            video.addProperty("game_id", tag.isEmpty() ? "" : tag.get(0).get("game_id").getAsString());
            video.addProperty("tag_id", p.get("tag_id"));
            video.addProperty("qq", p.get("qq"));
            video.addProperty("theme_id", p.get("theme_id"));
            video.addProperty("video_image_url", p.get("video_img_url"));
            video.addProperty("video_url", baseUrl() + "videos/" + md5);
            video.addProperty("play_url", baseUrl() + "videos/" + md5);
            video.addProperty("play_total", 0);
            video.addProperty("like_num", "0");
            video.addProperty("create_time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            data.getAsJsonArray("videos").add(video);
            JsonObject answer = new JsonObject();
            answer.add("video_url", video.get("video_url"));
            return answer;
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".html")) {
            send(exchange, 200, "text/html; charset=utf-8", PAGE);
            return;
        }
        try {
            if (path.startsWith("/files/") && path.endsWith(".apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", PACKAGE);
                return;
            }
            if (path.startsWith("/files/")) {
                boolean picture = path.endsWith(".png");
                send(exchange, picture ? 200 : 404, "image/png", picture ? PICTURE : new byte[0]);
                return;
            }
            if (path.startsWith("/images/")) {
                byte[] image = images.get(path.substring("/images/".length()));
                send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
                return;
            }
            if (path.startsWith("/upgrade/")) {
                JsonElement file;
                synchronized (this) {
                    file = data.getAsJsonObject("upgrade").get(path.substring("/upgrade/".length()));
                }
                byte[] body = file == null ? new byte[0]
                        : (file.isJsonPrimitive() ? file.getAsString() : file.toString()).getBytes(StandardCharsets.UTF_8);
                send(exchange, file == null ? 404 : 200, "text/plain; charset=utf-8", body);
                return;
            }
            if (path.startsWith("/videos/")) {
                byte[] video = videos.get(path.substring("/videos/".length()));
                send(exchange, video == null ? 404 : 200, "video/mp4", video == null ? new byte[0] : video);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            JsonObject envelope = new JsonObject();
            try {
                Object answer = route.answer(params(exchange));
                boolean coded = answer instanceof Coded;
                envelope.add("data", gson.toJsonTree(coded ? ((Coded) answer).data : answer));
                envelope.addProperty("code", coded ? ((Coded) answer).code : 1);
                envelope.addProperty("msg", "success");
            } catch (Failure failure) {
                envelope.addProperty("code", 0);
                envelope.addProperty("msg", failure.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The account a request's token belongs to. */
    private JsonObject user(Map<String, String> p) throws Failure {
        JsonObject user = sessions.get(p.get("token"));
        if (user == null) {
            throw new Failure("please log in");
        }
        return user;
    }

    private Object like(Map<String, String> p, boolean like) throws Failure {
        String userId = user(p).get("user_id").getAsString();
        String videoId = video(p.get("video_id")).get("video_id").getAsString();
        Set<String> liked = likes.computeIfAbsent(userId, k -> new HashSet<>());
        if (like ? !liked.add(videoId) : !liked.remove(videoId)) {
            throw new Failure(like ? "already liked" : "not liked");
        }
        return null;
    }

    private List<JsonObject> themeVideos(Map<String, String> p, boolean hottest) throws Failure {
        find(data.getAsJsonArray("themes"), "theme_id", p.get("theme_id"));
        List<JsonObject> list = videos("theme_id", p.get("theme_id"));
        list.sort(hottest ? Comparator.comparingInt((JsonObject v) -> v.get("play_total").getAsInt()).reversed()
                : Comparator.comparing((JsonObject v) -> v.get("create_time").getAsString()).reversed());
        return liked(page(list, number(p, "page") * number(p, "count"), number(p, "count")), p);
    }

    /** Copies of the videos with the asking user's like set. */
    private List<JsonObject> liked(List<JsonObject> list, Map<String, String> p) {
        List<JsonObject> answer = new ArrayList<>();
        Set<String> liked = likes.getOrDefault(p.get("user_id"), Collections.emptySet());
        for (JsonObject v : list) {
            JsonObject copy = v.deepCopy();
            copy.addProperty("liked", liked.contains(v.get("video_id").getAsString()) ? 1 : 0);
            answer.add(copy);
        }
        return answer;
    }

    private JsonObject video(String id) throws Failure {
        return find(data.getAsJsonArray("videos"), "video_id", id);
    }

    private List<JsonObject> videos(String key, String value) {
        return filter(data.getAsJsonArray("videos"), key, value);
    }

    private static JsonObject find(JsonArray array, String key, String value) throws Failure {
        List<JsonObject> found = filter(array, key, value);
        if (found.isEmpty()) {
            throw new Failure("no such " + key + ": " + value);
        }
        return found.get(0);
    }

    private static List<JsonObject> filter(JsonArray array, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : objects(array)) {
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                found.add(o);
            }
        }
        return found;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static List<JsonObject> page(List<JsonObject> list, int from, int count) {
        int start = Math.min(Math.max(from, 0), list.size());
        return new ArrayList<>(list.subList(start, Math.min(start + Math.max(count, 0), list.size())));
    }

    private static int number(Map<String, String> p, String key) {
        return Integer.parseInt(p.get(key));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Query and form fields together; a multipart file part's bytes as Latin-1 text. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), p);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (head < 0 || !name.find() || name.start() > head) {
                    continue;
                }
                String value = part.substring(head + 4, part.length() - 2);
                p.put(name.group(1), part.substring(0, head).contains("filename=") ? value
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void decode(String form, Map<String, String> p) {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
