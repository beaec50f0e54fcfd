/*
 * Stand-in for the app's backend (the servers behind the api.*.example host names, see README "Backend
 * stand-in"): a JDK HttpsServer on 127.0.0.1:443 and an HttpServer on 127.0.0.1:80 (or the loopback address
 * in the system property backend.address), started in-process by the tests and the start runner. The
 * hosts file and trust store made at build time point the JVM's name look-ups and TLS at it. State lives
 * in memory (Store), seeded from stubs/server/backend-data.json.
 */
package com.galnevel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStandIn {

    /**
     * The running server's control, kept in the system properties so that every class loader of the JVM
     * (Robolectric gives each sandbox its own) sees the same server: "stop", "reset", "code:<to>".
     */
    private static final String CONTROL = "com.galnevel.backend.control";

    private final HttpsServer https;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private Store store;

    private BackendStandIn() throws Exception {
        store = Store.load();
        new AppApi().register(this);
        new FanApi().register(this);
        new LoyaltyApi().register(this);
        new ShopApi().register(this);
        new SocialApi().register(this);
        Images.register(this);

        // the test JVM's own loopback address (its hosts file points the host names at it)
        InetAddress loopback = InetAddress.getByName(System.getProperty("backend.address", "127.0.0.1"));
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", this::exchange);
            // one thread: requests are answered one after another, so the state needs no locking
            server.setExecutor(executor);
            server.start();
        }
    }

    /** Starts the stand-in unless it is already running in this JVM. */
    public static synchronized void start() {
        if (control() != null) return;
        try {
            BackendStandIn server = new BackendStandIn();
            Function<String, String> control = server::command;
            System.getProperties().put(CONTROL, control);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (control() != null) control().apply("stop");
    }

    /** Puts the state back to the seed data. */
    public static synchronized void reset() {
        if (control() != null) control().apply("reset");
    }

    /** The last verification code "sent" by SMS or e-mail to this login id or e-mail address, or null. */
    public static synchronized String sentCode(String to) {
        return control() == null ? null : control().apply("code:" + to);
    }

    @SuppressWarnings("unchecked")
    private static Function<String, String> control() {
        return (Function<String, String>) System.getProperties().get(CONTROL);
    }

    private synchronized String command(String command) {
        if (command.equals("stop")) {
            System.getProperties().remove(CONTROL);
            https.stop(0);
            http.stop(0);
            executor.shutdownNow();
        } else if (command.equals("reset")) {
            store = Store.load();
        } else if (command.startsWith("code:")) {
            return store.outbox.get(command.substring(5));
        }
        return null;
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("backend.keystore", "target/tls/server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- routing ----

    interface Route {
        Http.Reply answer(Http.Request request, Store store) throws Exception;
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    /** A route for every path that starts with this one (web pages with their own path segments). */
    void onPrefix(String path, Route route) {
        prefixRoutes.put(path, route);
    }

    private void exchange(HttpExchange exchange) {
        Http.Reply reply;
        try {
            Http.Request request = Http.Request.read(exchange);
            Route route = routes.get(request.path);
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                    if (request.path.startsWith(e.getKey())) route = e.getValue();
                }
            }
            if (route == null && request.host.startsWith("imgresizer")) route = Images::resized;
            reply = route == null
                    ? Http.Reply.status(404, Http.fail("Unknown path " + request.path))
                    : route.answer(request, store);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Http.Reply.status(500, Http.fail("Server error: " + e));
        }
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            out.write(reply.body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }
}
