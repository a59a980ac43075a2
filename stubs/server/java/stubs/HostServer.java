/*
 * Stand-in for the hosts the app reaches over the network, which can't be reached here: the config host
 * (config.example), the app hosts (app-host.example: signal config, parse_code.txt, houseAdsSettings.xml),
 * the media hosts (media.example, media-host.example: genre and song lists, song files) and the YouTube
 * Data API v3 (www.googleapis.com/youtube/v3). It listens on 127.0.0.1 and takes <baseUrl()>/<host>/<path>?<query>,
 * which is where the app sends scheme://host/path?query when the system property "imusic.host" is baseUrl().
 * Files come from stubs/hostdata/<host>/<path>; the data API answers from stubs/hostdata/catalogue.json.
 */
package stubs;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HostServer {
    private static final String API = "/www.googleapis.com/youtube/v3/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File dataDir;
    private final Map<String, JsonObject> videos = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> channels = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> playlists = new LinkedHashMap<String, JsonObject>();

    /** Starts on an ephemeral port with the data folder stubs/hostdata of the working directory. */
    public static HostServer start() throws IOException {
        return start(new File("stubs/hostdata"));
    }

    public static HostServer start(File dataDir) throws IOException {
        HostServer host = new HostServer(dataDir);
        host.server.start();
        return host;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private HostServer(File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        JsonObject catalogue = new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, "catalogue.json").toPath()), "UTF-8")).getAsJsonObject();
        for (JsonElement each : catalogue.getAsJsonArray("videos")) {
            JsonObject video = each.getAsJsonObject();
            video.addProperty("thumbnail", "https://i.ytimg.com/vi/" + text(video, "id") + "/default.jpg");
            videos.put(text(video, "id"), video);
        }
        for (JsonElement each : catalogue.getAsJsonArray("channels")) {
            JsonObject channel = each.getAsJsonObject();
            channel.addProperty("thumbnail", "https://media.example/thumbs/" + text(channel, "id") + ".jpg");
            channels.put(text(channel, "id"), channel);
        }
        for (JsonElement each : catalogue.getAsJsonArray("playlists")) {
            JsonObject playlist = each.getAsJsonObject();
            playlist.addProperty("channelTitle", text(channels.get(text(playlist, "channelId")), "title"));
            playlist.addProperty("thumbnail", text(videos.get(playlist.getAsJsonArray("videoIds").get(0).getAsString()), "thumbnail"));
            playlists.put(text(playlist, "id"), playlist);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String path = exchange.getRequestURI().getPath();
                    if (path.startsWith(API)) {
                        answerApi(exchange, path.substring(API.length()), parseQuery(exchange.getRequestURI().getRawQuery()));
                    } else {
                        serveFile(exchange, path);
                    }
                } catch (RuntimeException e) {
                    sendError(exchange, 400, "badRequest", "Invalid request: " + e);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(dataDir.getPath() + File.separator)) {
            send(exchange, 404, "text/plain", "Not Found".getBytes("UTF-8"));
            return;
        }
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = extension.equals("xml") ? "text/xml; charset=UTF-8"
                : extension.equals("json") ? "application/json; charset=UTF-8"
                : extension.equals("txt") ? "text/plain; charset=UTF-8"
                : extension.equals("mp4") ? "video/mp4"
                : extension.equals("jpg") ? "image/jpeg" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void answerApi(HttpExchange exchange, String endpoint, Map<String, String> query) throws IOException {
        // Any non-empty key passes here, whereas the Data API rejects a key it does not know. Only
        // a missing or empty key gets the 403.
        if (isEmpty(query.get("key"))) {
            sendError(exchange, 403, "forbidden", "Method doesn't allow unregistered callers (callers without established identity)."
                    + " Please use API Key or other form of API consumer identity to call this API.");
            return;
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        String kind = "youtube#" + (endpoint.endsWith("s") ? endpoint.substring(0, endpoint.length() - 1) : endpoint) + "ListResponse";
        int pageSize = 5;
        if (endpoint.equals("search")) {
            search(query, items);
        } else if (endpoint.equals("videos") || endpoint.equals("channels") || endpoint.equals("playlists")) {
            Map<String, JsonObject> entries = endpoint.equals("videos") ? videos : endpoint.equals("channels") ? channels : playlists;
            for (String id : query.containsKey("id") ? query.get("id").split(",") : new String[0]) {
                JsonObject entry = entries.get(id.trim());
                if (entry != null) {
                    items.add(entries == videos ? videoItem(entry) : entries == channels ? channelItem(entry) : playlistItem(entry));
                }
            }
            pageSize = 50;
        } else if (endpoint.equals("playlistItems")) {
            List<String> ids = videoIdsOf(query.get("playlistId"));
            if (ids == null) {
                sendError(exchange, 404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
                return;
            }
            for (String id : ids) {
                JsonObject item = snippetItem("youtube#playlistItem", query.get("playlistId") + "." + id, videos.get(id));
                item.add("contentDetails", obj("videoId", id, "videoPublishedAt", text(videos.get(id), "publishedAt")));
                items.add(item);
            }
        } else if (endpoint.equals("commentThreads")) {
            JsonObject video = videos.get(query.get("videoId"));
            if (video == null) {
                sendError(exchange, 404, "videoNotFound", "The video identified by the videoId parameter could not be found.");
                return;
            }
            commentThreads(video, items);
            pageSize = 20;
        } else {
            sendError(exchange, 404, "notFound", "Not Found");
            return;
        }
        // A request without part keeps every part here, whereas the Data API refuses a call that
        // leaves part out.
        keepParts(items, query.get("part"));
        sendJson(exchange, 200, page(kind, items, query, pageSize));
    }

    /**
     * Matching is a case-insensitive substring test on title, description and channel title.
     * Results come in catalogue order (videos, then channels, then playlists), without the Data
     * API's relevance ranking. An absent q matches every entry.
     */
    private void search(Map<String, String> query, List<JsonObject> items) {
        String related = query.get("relatedToVideoId");
        String q = query.containsKey("q") ? query.get("q").toLowerCase() : "";
        String types = related != null ? "video" : isEmpty(query.get("type")) ? "video,channel,playlist" : query.get("type");
        for (String type : new String[] {"video", "channel", "playlist"}) {
            Map<String, JsonObject> entries = type.equals("video") ? videos : type.equals("channel") ? channels : playlists;
            for (JsonObject entry : types.contains(type) ? entries.values() : new ArrayList<JsonObject>()) {
                String words = (text(entry, "title") + "\n" + text(entry, "description") + "\n" + text(entry, "channelTitle")).toLowerCase();
                // With relatedToVideoId, only the entry whose id equals the named video is
                // returned, while the Data API returns other videos related to it.
                if (related != null ? !text(entry, "id").equals(related) : words.contains(q)) {
                    items.add(searchItem(type, entry));
                }
            }
        }
    }

    private JsonObject searchItem(String type, JsonObject entry) {
        JsonObject item = snippetItem("youtube#searchResult", null, entry);
        item.add("id", obj("kind", "youtube#" + type, type + "Id", text(entry, "id")));
        if (type.equals("channel")) {
            item.getAsJsonObject("snippet").addProperty("channelId", text(entry, "id"));
            item.getAsJsonObject("snippet").addProperty("channelTitle", text(entry, "title"));
        }
        return item;
    }

    /** An item with kind, id and a snippet of the entry's publishedAt, channelId, title, description, channelTitle and thumbnail. */
    private static JsonObject snippetItem(String kind, String id, JsonObject entry) {
        JsonObject snippet = new JsonObject();
        for (String field : new String[] {"publishedAt", "channelId", "title", "description", "channelTitle"}) {
            if (entry.has(field)) {
                snippet.addProperty(field, text(entry, field));
            }
        }
        snippet.add("thumbnails", obj("default", obj("url", text(entry, "thumbnail"), "width", 120, "height", 90)));
        return obj("kind", kind, "id", id, "snippet", snippet);
    }

    private JsonObject videoItem(JsonObject video) {
        JsonObject item = snippetItem("youtube#video", text(video, "id"), video);
        item.add("contentDetails", obj("duration", text(video, "duration"), "dimension", "2d", "definition", "hd"));
        item.add("statistics", obj("viewCount", text(video, "viewCount"), "likeCount", text(video, "likeCount"),
                "dislikeCount", text(video, "dislikeCount"), "favoriteCount", "0",
                "commentCount", String.valueOf(video.getAsJsonArray("comments").size())));
        return item;
    }

    private JsonObject channelItem(JsonObject channel) {
        JsonObject item = snippetItem("youtube#channel", text(channel, "id"), channel);
        item.add("contentDetails", obj("relatedPlaylists", obj("uploads", text(channel, "uploads"))));
        List<String> uploads = videoIdsOf(text(channel, "uploads"));
        long views = 0;
        for (String id : uploads) {
            views += videos.get(id).get("viewCount").getAsLong();
        }
        item.add("statistics", obj("viewCount", String.valueOf(views), "subscriberCount", text(channel, "subscriberCount"),
                "hiddenSubscriberCount", false, "videoCount", String.valueOf(uploads.size())));
        return item;
    }

    private JsonObject playlistItem(JsonObject playlist) {
        JsonObject item = snippetItem("youtube#playlist", text(playlist, "id"), playlist);
        item.add("contentDetails", obj("itemCount", playlist.getAsJsonArray("videoIds").size()));
        return item;
    }

    /** The videos of a playlist, or of the channel whose uploads playlist it is; null when unknown. */
    private List<String> videoIdsOf(String playlistId) {
        List<String> ids = new ArrayList<String>();
        if (playlists.containsKey(playlistId)) {
            for (JsonElement id : playlists.get(playlistId).getAsJsonArray("videoIds")) {
                ids.add(id.getAsString());
            }
            return ids;
        }
        for (JsonObject channel : channels.values()) {
            if (text(channel, "uploads").equals(playlistId)) {
                for (JsonObject video : videos.values()) {
                    if (text(video, "channelId").equals(text(channel, "id"))) {
                        ids.add(text(video, "id"));
                    }
                }
                return ids;
            }
        }
        return null;
    }

    private static void commentThreads(JsonObject video, List<JsonObject> items) {
        String videoId = text(video, "id");
        JsonArray comments = video.getAsJsonArray("comments");
        for (int i = 0; i < comments.size(); i++) {
            JsonObject comment = comments.get(i).getAsJsonObject();
            JsonObject snippet = obj("videoId", videoId, "textDisplay", text(comment, "text"), "textOriginal", text(comment, "text"),
                    "authorDisplayName", text(comment, "author"), "likeCount", 0,
                    "publishedAt", text(comment, "publishedAt"), "updatedAt", text(comment, "publishedAt"));
            JsonObject top = obj("kind", "youtube#comment", "id", videoId + ".c" + i, "snippet", snippet);
            items.add(obj("kind", "youtube#commentThread", "id", videoId + ".c" + i, "snippet",
                    obj("videoId", videoId, "topLevelComment", top, "canReply", true, "totalReplyCount", 0, "isPublic", true)));
        }
    }

    /** Drops the parts (snippet, contentDetails, statistics) that the part parameter does not name. */
    private static void keepParts(List<JsonObject> items, String part) {
        if (part == null) {
            return;
        }
        for (JsonObject item : items) {
            for (String name : new String[] {"snippet", "contentDetails", "statistics"}) {
                if (!("," + part + ",").contains("," + name + ",")) {
                    item.remove(name);
                }
            }
        }
    }

    /** One page of items; pageToken "page<offset>" comes back as nextPageToken while items remain. */
    private static JsonObject page(String kind, List<JsonObject> items, Map<String, String> query, int defaultSize) {
        // A maxResults above 50 is cut to 50 here, whereas the Data API answers such a value with
        // an error.
        int size = query.containsKey("maxResults") ? Math.min(50, Integer.parseInt(query.get("maxResults"))) : defaultSize;
        // Tokens are plain page<offset> strings here, not the API's opaque ones. A token without a
        // number after page makes parseInt throw, which the handler turns into a 400.
        int start = isEmpty(query.get("pageToken")) ? 0 : Integer.parseInt(query.get("pageToken").substring("page".length()));
        int end = Math.min(items.size(), start + size);
        JsonArray array = new JsonArray();
        for (int i = start; i < end; i++) {
            array.add(items.get(i));
        }
        // Pages carry no etag, unlike Data API answers, which include one on the list and on each
        // item.
        return obj("kind", kind, "nextPageToken", end < items.size() ? "page" + end : null,
                "prevPageToken", start > 0 ? "page" + Math.max(0, start - size) : null,
                "pageInfo", obj("totalResults", items.size(), "resultsPerPage", size), "items", array);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void sendError(HttpExchange exchange, int code, String reason, String message) throws IOException {
        JsonArray errors = new JsonArray();
        errors.add(obj("message", message, "domain", code == 403 ? "global" : "youtube.api", "reason", reason));
        sendJson(exchange, code, obj("error", obj("code", code, "message", message, "errors", errors,
                "status", code == 403 ? "PERMISSION_DENIED" : code == 404 ? "NOT_FOUND" : "INVALID_ARGUMENT")));
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A JSON object of the given name/value pairs; null values are left out. */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String name = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                object.add(name, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(name, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(name, (Boolean) value);
            } else if (value != null) {
                object.addProperty(name, value.toString());
            }
        }
        return object;
    }

    private static String text(JsonObject entry, String field) {
        return entry.has(field) ? entry.get(field).getAsString() : "";
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
