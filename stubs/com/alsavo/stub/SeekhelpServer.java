// Stand-in for the app's seekhelp server: an HTTP server on 127.0.0.1 holding sections and posts
// in memory, seeded from seekhelp_seed.json beside this file.
//
// GET /sections?parent=ID lists the sections under a section; GET /posts?section=ID lists the
// posts of a section, newest first with the total (a parent lists its sections' posts, an empty
// id lists all); POST /posts (section, content) stores a post; POST /reply (id, content) counts a
// reply; GET /avatar.png is the placeholder avatar of every author.
package com.alsavo.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeekhelpServer implements HttpHandler {
    public static final File SEED = new File("stubs/com/alsavo/stub/seekhelp_seed.json");

    static class Section {
        String id;
        String name;
        String parent;
    }

    static class Post {
        String id;
        String section;
        String author;
        String avatar;
        String content;
        int replyCount;
    }

    static class Data {
        List<Section> sections;
        List<Post> posts;
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final byte[] avatar;
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public SeekhelpServer() throws IOException {
        data = gson.fromJson(Files.readString(SEED.toPath()), Data.class);
        avatar = Files.readAllBytes(new File(SEED.getParentFile(), "avatar.png").toPath());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        for (int i = 0; i < data.posts.size(); i++) {
            data.posts.get(i).id = String.valueOf(i + 1);
            data.posts.get(i).avatar = getAddress() + "/avatar.png";
        }
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        switch (route) {
        case "GET /sections":
            List<Map<String, String>> sections = new ArrayList<>();
            for (Section section : data.sections) {
                if (section.parent.equals(params.get("parent"))) {
                    sections.add(Map.of("id", section.id, "name", section.name));
                }
            }
            send(exchange, 200, gson.toJson(sections).getBytes(StandardCharsets.UTF_8));
            break;
        case "GET /posts":
            List<Post> posts = new ArrayList<>();
            for (Post post : data.posts) {
                if (isIn(post.section, params.getOrDefault("section", ""))) {
                    posts.add(0, post);
                }
            }
            send(exchange, 200, gson.toJson(Map.of("seekhelpTotal", posts.size(), "list", posts)).getBytes(StandardCharsets.UTF_8));
            break;
        case "POST /posts":
            Post post = new Post();
            post.id = String.valueOf(data.posts.size() + 1);
            post.section = params.get("section");
            post.author = "游客";
            post.avatar = getAddress() + "/avatar.png";
            post.content = params.get("content");
            data.posts.add(post);
            send(exchange, 200, gson.toJson(post).getBytes(StandardCharsets.UTF_8));
            break;
        case "POST /reply":
            for (Post replied : data.posts) {
                if (replied.id.equals(params.get("id"))) {
                    replied.replyCount++;
                    send(exchange, 200, gson.toJson(replied).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(exchange, 404, new byte[0]);
            break;
        case "GET /avatar.png":
            send(exchange, 200, avatar);
            break;
        default:
            send(exchange, 404, new byte[0]);
        }
    }

    /** Whether a post of sectionId is listed under the section asked for. */
    private boolean isIn(String sectionId, String asked) {
        if (asked.isEmpty() || asked.equals(sectionId)) {
            return true;
        }
        for (Section section : data.sections) {
            if (section.id.equals(sectionId)) {
                return isIn(section.parent, asked);
            }
        }
        return false;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
