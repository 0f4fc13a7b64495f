/*
 * Stand-in server for the app's back ends (client ID, AB tests, mobile config, device profile, passport,
 * country codes, uploads, package lists and downloads). A small JDK HTTP server on this machine: data comes
 * from plain files under server/data beside it, state is kept in memory. Each area installs its endpoints
 * from its own *Endpoints class. Routes match on the end of the request path, so an absolute URL that the
 * app sends to this base keeps working.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One request: method, path, query, headers and body as the app sent them. */
    public static class Request {
        public String method;
        public String path;
        public String query;
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() {
            JSONObject o = body.length == 0 ? null : JSON.parseObject(bodyText());
            return o == null ? new JSONObject() : o;
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }
    }

    /** A reply: status, content type and bytes. */
    public static class Response {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body = new byte[0];
        public Map<String, String> headers = new LinkedHashMap<>();

        public static Response json(Object o) {
            Response r = new Response();
            r.body = JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Response status(int status, Object o) {
            Response r = json(o);
            r.status = status;
            return r;
        }

        public static Response bytes(byte[] data, String contentType) {
            Response r = new Response();
            r.body = data;
            r.contentType = contentType;
            return r;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    private StubServer(HttpServer http) {
        this.http = http;
        NetworkEndpoints.install(this);
        LoginEndpoints.install(this);
        PackageEndpoints.install(this);
        UploadEndpoints.install(this);
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port). */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http);
        http.createContext("/", server::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Routes every request whose path ends with {@code pathSuffix} to the handler. */
    public void route(String pathSuffix, Handler handler) {
        routes.put(pathSuffix, handler);
    }

    /** Reads a data file kept beside the server (server/data/NAME). */
    public static String data(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/data/" + name)) {
            return in == null ? null : new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        req.query = ex.getRequestURI().getRawQuery();
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k, v.isEmpty() ? "" : v.get(0)));
        req.body = readAll(ex.getRequestBody());
        Response resp;
        Handler handler = null;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (req.path.endsWith(e.getKey())) {
                handler = e.getValue();
            }
        }
        try {
            resp = handler == null ? Response.status(404, "no route " + req.path) : handler.handle(req);
        } catch (Exception e) {
            resp = Response.status(500, String.valueOf(e));
        }
        System.out.println("stand-in server: " + req.method + " " + req.path + " -> " + resp.status);
        resp.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(resp.body);
        }
    }
}
