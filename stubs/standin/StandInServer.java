/*
 * Stand-in for every server the app and its SDKs talk to (W3i API, TordeTec bidder, Voxel API,
 * AppRedeem, AppFlood, Twitter). One JDK HTTP server on 127.0.0.1; each part's routes live in
 * its own *Routes class. It answers from what each request carries and keeps every request it
 * got, so a test can read what the app sent.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public final class StandInServer {

    /** One request as it arrived. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Headers headers;
        public final String body;

        Received(String method, String path, String query, Headers headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** Query parameters, URL-decoded; the last value of a repeated key wins. */
        public Map<String, String> params() {
            return parseForm(query);
        }
    }

    /** What a route answers. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final String location;
        /** Content-Encoding of the body, null when it is sent as is. */
        String encoding;

        Reply(int status, String contentType, byte[] body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }

        public static Reply of(int status, String contentType, byte[] body) {
            return new Reply(status, contentType, body, null);
        }

        public static Reply json(String json) {
            return of(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String contentType, String text) {
            return of(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply redirect(String location) {
            return new Reply(302, "text/plain", new byte[0], location);
        }

        /** This reply with its body gzip-compressed, sent with Content-Encoding: gzip. */
        public Reply gzipped() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(body);
            }
            Reply reply = of(status, contentType, out.toByteArray());
            reply.encoding = "gzip";
            return reply;
        }
    }

    public interface Route {
        Reply handle(Received request) throws IOException;
    }

    private final HttpServer http;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());

    private StandInServer(HttpServer http) {
        this.http = http;
    }

    /**
     * Starts the server on a free port of 127.0.0.1 with every part's routes; each part also
     * points its server setting (a system property) here.
     */
    public static StandInServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        StandInServer server = new StandInServer(http);
        AppRedeemRoutes.register(server);
        TwitterRoutes.register(server);
        TordetecRoutes.register(server);
        AppFloodRoutes.register(server);
        VoxelRoutes.register(server);
        W3iRoutes.register(server);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Requests whose path starts with the given prefix, oldest first. */
    public List<Received> received(String pathPrefix) {
        List<Received> list = new ArrayList<Received>();
        synchronized (received) {
            for (Received r : received) {
                if (r.path.startsWith(pathPrefix)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** Answers requests whose path starts with the prefix. */
    public void route(String prefix, Route route) {
        http.createContext(prefix, exchange -> {
            try {
                Received request = read(exchange);
                received.add(request);
                send(exchange, route.handle(request));
            } catch (Throwable t) {
                t.printStackTrace();
                send(exchange, Reply.text(500, "text/plain", String.valueOf(t)));
            } finally {
                exchange.close();
            }
        });
    }

    private static Received read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        return new Received(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(),
                body.toString(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        if (reply.location != null) {
            headers.set("Location", reply.location);
        }
        putRaw(headers, "Content-Type", reply.contentType);
        if (reply.encoding != null) {
            headers.set("Content-Encoding", reply.encoding);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
        }
    }

    /**
     * Headers turns every name into "Content-type"; some clients compare the name exactly, so the
     * name goes into the backing map as written (the JVM opens the package for this, see pom.xml).
     */
    @SuppressWarnings("unchecked")
    private static void putRaw(Headers headers, String name, String value) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(headers)).put(name, Collections.singletonList(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decodes "a=1&b=2" (form bodies and query strings). */
    public static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
