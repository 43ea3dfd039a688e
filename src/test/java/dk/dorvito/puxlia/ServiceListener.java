package dk.dorvito.puxlia;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: the game service host does not resolve here, so the JDK's HTTP proxy setting sends
 * the game's posts to this listener on 127.0.0.1, which keeps each one and answers 200.
 */
public class ServiceListener implements AutoCloseable {

    /** A post: the service's path and its form fields. */
    public static class Post {
        public final String path;
        public final String body;

        Post(String path, String body) {
            this.path = path;
            this.body = body;
        }

        /** The fields of the form, their values URL-decoded. */
        public Map<String, String> form() {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                int i = pair.indexOf('=');
                fields.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
            return fields;
        }
    }

    private final HttpServer server;
    private final List<Post> posts = new ArrayList<>();

    public ServiceListener() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                synchronized (posts) {
                    posts.add(new Post(exchange.getRequestURI().getPath(), body));
                }
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Waits up to ten seconds until count posts have reached the service, and returns them. */
    public List<Post> posts(String service, int count) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            List<Post> found = new ArrayList<>();
            synchronized (posts) {
                for (Post post : posts) {
                    if (post.path.equals("/puxlia/service/" + service)) {
                        found.add(post);
                    }
                }
            }
            if (found.size() >= count || System.currentTimeMillis() > end) {
                return found;
            }
            GameRun.sleep();
        }
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
}
