// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * A small working stand-in for the app's HTTP backend (config/ApiUrls), on 127.0.0.1.
 * One per JVM/classloader: {@link #start()}. State lives in {@link #store}, seeded from
 * stubs/server/seed/*.json (or -Dbackend.seed=<folder>); every request is recorded.
 * Each app area registers its endpoints from its own file, one line per area below.
 */
public final class BackendServer {
    private static BackendServer instance;

    /** The state: collections of JSON rows. */
    public final Store store = new Store();

    private final HttpServer http;
    private final Map<String, Endpoint> exact = new HashMap<>();
    private final Map<String, Endpoint> prefixes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // session id -> loginName
    private final List<Req> received = new ArrayList<>();
    private volatile boolean verbose;

    private BackendServer(int port) throws IOException {
        // Each app area registers its endpoints here, one line per area.
        CoreEndpoints.register(this);
        DutyEndpoints.register(this);
        OrderEndpoints.register(this);
        HomeEndpoints.register(this);
        MainEndpoints.register(this);
        EquipEndpoints.register(this);
        DailyEndpoints.register(this);
        MaintEndpoints.register(this);

        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts the server (once; later calls return the same one) on an ephemeral port (or
     * -Dbackend.port) and points the app at it: system properties mynec.baseUrl,
     * mynec.imageBaseUrl and mynec.logServer = {@link #url()}.
     */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer(Integer.getInteger("backend.port", 0));
            } catch (IOException e) {
                throw new UncheckedIOException("cannot start the backend stand-in", e);
            }
            System.setProperty("mynec.baseUrl", instance.url());
            System.setProperty("mynec.imageBaseUrl", instance.url());
            System.setProperty("mynec.logServer", instance.url());
        }
        return instance;
    }

    /** Starts the server, prints its URL and blocks. -Dbackend.port=8080 picks a fixed port. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start();
        s.verbose = true;
        System.out.println("backend stand-in at " + s.url() + " (seed " + seedDir().toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Reloads all state from the seed files, ends all sessions and forgets recorded requests. */
    public void reset() {
        synchronized (this) {
            store.load(seedDir());
            sessions.clear();
        }
        synchronized (received) {
            received.clear();
        }
    }

    /**
     * Registers an endpoint for a path ("/applogin/login_login"). A path ending in "/*"
     * ("/uploadFiles/uploadImgs/*") serves every path below it; an exact path wins over a
     * prefix, a longer prefix over a shorter one. Registering a path twice is an error.
     */
    public void on(String path, Endpoint endpoint) {
        boolean prefix = path.endsWith("/*");
        Map<String, Endpoint> map = prefix ? prefixes : exact;
        String key = prefix ? path.substring(0, path.length() - 1) : path;
        synchronized (this) {
            if (map.putIfAbsent(key, endpoint) != null) {
                throw new IllegalStateException("endpoint registered twice: " + path);
            }
        }
    }

    /** Requests received for a path (in order), since the last reset. */
    public List<Req> received(String path) {
        List<Req> out = new ArrayList<>();
        synchronized (received) {
            for (Req r : received) if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    /** All requests received since the last reset. */
    public List<Req> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Opens a session for a user (by loginName); returns the new JSESSIONID value. */
    public synchronized String newSession(String loginName) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(id, loginName);
        return id;
    }

    /** The "users" row logged in on a session; null when the session is unknown. */
    public synchronized JsonObject userOf(String sessionId) {
        String name = sessionId == null ? null : sessions.get(sessionId);
        return name == null ? null : store.find("users", "loginName", name);
    }

    static Path seedDir() {
        return Paths.get(System.getProperty("backend.seed", "stubs/server/seed"));
    }

    private synchronized Endpoint route(String path) {
        Endpoint e = exact.get(path);
        String best = null;
        if (e == null) {
            for (String p : prefixes.keySet()) {
                if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
            }
        }
        return e != null ? e : best == null ? null : prefixes.get(best);
    }

    private void serve(HttpExchange ex) {
        try {
            Reply reply;
            Req req = null;
            try {
                req = new Req(ex, this);
                synchronized (received) {
                    received.add(req);
                }
                Endpoint e = route(req.path);
                if (e == null) {
                    reply = Reply.text(404, "no endpoint for " + req.method + " " + req.path);
                } else {
                    synchronized (this) {
                        reply = Reply.of(e.handle(req));
                    }
                }
            } catch (Throwable t) {
                System.err.println("backend stand-in: " + (req == null ? ex.getRequestURI() : req) + " failed:");
                t.printStackTrace();
                reply = Reply.text(500, "server error: " + t);
            }
            if (verbose) System.out.println(reply.status() + " " + (req == null ? ex.getRequestURI() : req));
            for (Map.Entry<String, String> h : reply.headers) ex.getResponseHeaders().add(h.getKey(), h.getValue());
            if (reply.contentType != null) ex.getResponseHeaders().set("Content-Type", reply.contentType);
            boolean noBody = reply.body.length == 0 || ex.getRequestMethod().equalsIgnoreCase("HEAD");
            ex.sendResponseHeaders(reply.status(), noBody ? -1 : reply.body.length);
            if (!noBody) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (Throwable t) {
            System.err.println("backend stand-in: cannot answer " + ex.getRequestURI() + ": " + t);
        } finally {
            ex.close();
        }
    }
}
