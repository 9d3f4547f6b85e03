package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the program's servers (its hosts end in .example and resolve to 127.0.0.1 through
 * stubs/hosts): one small local server on 127.0.0.1, port 80 and, with the certificate stubs/stubserver/stub.p12,
 * port 443. A request goes to the handler registered for its Host and the longest matching path prefix; with none,
 * to the file stubs/data/HOST/PATH, whatever the method. Every request is recorded (see {@link #requests()}).
 * Tests and the start command call {@link #start()}.
 */
public final class StubServer {
    /** One request as the server saw it. */
    public static final class Request {
        public final String method, host, path, body;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final boolean secure;   // came in over TLS (port 443)

        Request(String method, String host, String path, Map<String, String> query, Map<String, List<String>> headers, String body, boolean secure) {
            this.method = method; this.host = host; this.path = path; this.query = query; this.headers = headers; this.body = body;
            this.secure = secure;
        }
    }

    /** One answer: status, content type and bytes. */
    public static final class Response {
        public final int status;
        public final String type;
        public final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status; this.type = type; this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    /** Handler classes of the areas, each with a static register() that calls {@link #route}; add yours here. */
    private static final String[] HANDLERS = {
            "stubserver.StoreApi",
            "stubserver.WeatherApi",
            "stubserver.AdApi",
            "stubserver.VideoApi",
            "stubserver.VideoPayApi",
    };
    public static final File DATA = new File(System.getProperty("stubserver.data", "stubs/data"));
    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer http;

    private StubServer() {
    }

    /** Routes HOST + path prefix to a handler; later registrations of the same key replace earlier ones. */
    public static synchronized void route(String host, String pathPrefix, Handler handler) {
        ROUTES.put(host + pathPrefix, handler);
    }

    /** Starts the server once; later calls, and calls while another server holds the ports, do nothing. */
    public static synchronized void start() throws IOException {
        if (http != null) return;
        for (String name : HANDLERS) {
            try {
                Class.forName(name).getMethod("register").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IOException("stub handler " + name, e);
            }
        }
        HttpHandler root = StubServer::serve;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stubserver.port", 80)), 0);
        } catch (BindException e) {
            return;   // another test sandbox or run on this machine already serves stubs/data on these ports
        }
        http.createContext("/", root);
        http.start();
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pass = "stubpass".toCharArray();
            try (InputStream in = new FileInputStream(new File(DATA.getParentFile(), "stubserver/stub.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stubserver.tlsport", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", root);
            https.start();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Every request so far, oldest first. */
    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** Parses "a=1&b=2" (URL-encoded) into a map. */
    public static Map<String, String> form(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** The bytes of stubs/data/PATH, or null. */
    public static byte[] data(String path) throws IOException {
        File f = new File(DATA, path);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(body);
            }
            Request req = new Request(ex.getRequestMethod(), host, path, form(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders(), body.toString(StandardCharsets.UTF_8), ex instanceof HttpsExchange);
            REQUESTS.add(req);
            Handler best = null;
            int bestLen = -1;
            synchronized (StubServer.class) {
                for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
                    if ((host + path).startsWith(e.getKey()) && e.getKey().length() > bestLen) {
                        best = e.getValue();
                        bestLen = e.getKey().length();
                    }
                }
            }
            Response res = best != null ? best.handle(req) : null;
            if (res == null) {
                byte[] file = data(host + path);
                res = file != null ? new Response(200, path.endsWith(".json") ? "application/json; charset=utf-8"
                        : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", file) : new Response(404, "text/plain", "not found".getBytes());
            }
            ex.getResponseHeaders().set("Content-Type", res.type);
            // a HEAD answer carries the length but no body
            boolean head = "HEAD".equals(ex.getRequestMethod());
            if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(res.body.length));
            ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (!head) out.write(res.body);
            }
        } catch (RuntimeException | IOException e) {
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(msg);
            }
        }
    }
}
