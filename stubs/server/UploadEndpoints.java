/*
 * Stand-in for the image, voice and video upload hosts: gettoken, upload (with offset resume: a
 * request may add at most maxBytesPerRequest bytes, the rest is answered 206 and the client asks
 * getoffset and resumes) and the v1-compatible forms, which require the Authorization header. A
 * finished upload is checked against its Crc header, kept in memory and served back at its URL.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadEndpoints {
    /** Bytes one upload request may add; a test lowers it to make the server answer 206. */
    public static volatile int maxBytesPerRequest = Integer.MAX_VALUE;

    private static final Pattern AUTH = Pattern.compile("^Nephele [0-9a-f]{32}/\\d{12}/[^/]+/(.+)$");
    private final Map<String, ByteArrayOutputStream> pending = new ConcurrentHashMap<>();
    private final Map<String, StubServer.Response> files = new ConcurrentHashMap<>();

    static void install(StubServer server) {
        UploadEndpoints ep = new UploadEndpoints();
        server.route("/gettoken", ep::token);
        server.route("/gettoken/v1-compatible", ep::token);
        server.route("/upload", r -> ep.upload(r, false));
        server.route("/upload/v1-compatible", r -> ep.upload(r, true));
        server.route("/getoffset", ep::offset);
        server.route("/getoffset/v1-compatible", ep::offset);
        server.route("/uploaded", r -> {
            StubServer.Response file = ep.files.get(String.valueOf(query(r).get("name")));
            return file != null ? file : StubServer.Response.status(404, "no such file");
        });
    }

    private StubServer.Response token(StubServer.Request r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        pending.put(token, new ByteArrayOutputStream());
        return text(200, token);
    }

    private StubServer.Response offset(StubServer.Request r) {
        ByteArrayOutputStream data = pending.get(String.valueOf(query(r).get("token")));
        return data == null ? text(401, "invalid token") : text(200, String.valueOf(data.size()));
    }

    private StubServer.Response upload(StubServer.Request r, boolean credential) throws Exception {
        Map<String, String> q = query(r);
        String token = q.get("token");
        ByteArrayOutputStream data = token == null ? null : pending.get(token);
        if (data == null) {
            return text(401, "invalid token");
        }
        if (credential) {
            Matcher m = AUTH.matcher(String.valueOf(r.header("Authorization")));
            if (!m.matches() || !new String(Base64.getDecoder().decode(m.group(1)), StandardCharsets.UTF_8).startsWith("auth-app:")) {
                return text(401, "bad Authorization");
            }
        }
        if (r.body.length == 0) {
            return text(400, "empty file");
        }
        int take = Math.min(r.body.length, maxBytesPerRequest);
        synchronized (data) {
            data.write(r.body, 0, take);
        }
        if (take < r.body.length) {
            return text(206, String.valueOf(data.size()));
        }
        pending.remove(token);
        byte[] all = data.toByteArray();
        String crc = r.header("Crc");
        if (crc != null && !crc.equals(md5(all))) {
            return text(400, "Crc mismatch");
        }
        String type = r.header("Content-Type");
        String name = token + (type != null && type.contains("/") ? "." + type.substring(type.indexOf('/') + 1).split(";")[0].trim() : "");
        files.put(name, StubServer.Response.bytes(all, type != null ? type : "application/octet-stream"));
        String url = "http://" + r.header("Host") + "/uploaded?name=" + name;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("url", url);
        reply.put("file_name", name);
        reply.put("size", all.length);
        reply.put("channel", q.get("channel"));
        if (credential) {
            reply.put("preview_url", url);
        }
        return StubServer.Response.json(reply);
    }

    /** MD5 in hex; over 10 MB, of the first and last 5 MB, as the client sends it. */
    private static String md5(byte[] data) throws Exception {
        if (data.length > 10485760) {
            byte[] part = new byte[10485760];
            System.arraycopy(data, 0, part, 0, 5242880);
            System.arraycopy(data, data.length - 5242880, part, 5242880, 5242880);
            data = part;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> query(StubServer.Request r) {
        Map<String, String> q = new LinkedHashMap<>();
        if (r.query != null) {
            for (String pair : r.query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static StubServer.Response text(int status, String text) {
        StubServer.Response resp = StubServer.Response.bytes(text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        resp.status = status;
        return resp;
    }
}
