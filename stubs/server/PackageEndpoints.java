/* Stand-in server endpoints of the hybrid package server: newest-package list, preview list, zip downloads.
 * Packages are described in data/package/packages.json; each zip is built at start from the text files in
 * data/package/<productName>_<pkgId>/. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class PackageEndpoints {

    static void install(StubServer server) {
        JSONObject data = JSON.parseObject(StubServer.data("package/packages.json"));
        Map<String, byte[]> zips = new HashMap<>();
        for (String list : new String[]{"packages", "previews"}) {
            for (Object o : data.getJSONArray(list)) {
                JSONObject pkg = (JSONObject) o;
                String name = pkg.getString("productName") + "_" + pkg.getString("pkgId");
                byte[] zip = zip(name, pkg.getJSONArray("files"));
                zips.put(name, zip);
                pkg.put("md5", md5(zip));
                pkg.put("zipName", name + ".zip");
            }
        }
        server.route("/GetHybridPackageList.json", req -> {
            JSONArray asked = req.json().getJSONArray("productNames");
            JSONArray found = new JSONArray();
            for (Object o : data.getJSONArray("packages")) {
                JSONObject pkg = (JSONObject) o;
                if (asked == null || asked.isEmpty() || asked.contains(pkg.getString("productName"))) {
                    found.add(model(pkg, req));
                }
            }
            return StubServer.Response.json(list(found));
        });
        server.route("/getMcdPublishPreviewData", req -> {
            String pkgId = query(req.query, "pkgId");
            JSONArray found = new JSONArray();
            for (Object o : data.getJSONArray("previews")) {
                JSONObject pkg = (JSONObject) o;
                if (pkg.getString("pkgId").equals(pkgId)) {
                    found.add(model(pkg, req));
                }
            }
            return StubServer.Response.json(list(found));
        });
        server.route(".zip", req -> {
            String file = req.path.substring(req.path.lastIndexOf('/') + 1);
            byte[] zip = zips.get(file.substring(0, file.length() - 4));
            return zip == null ? StubServer.Response.status(404, "no package " + file)
                    : StubServer.Response.bytes(zip, "application/zip");
        });
    }

    private static JSONObject list(JSONArray packages) {
        JSONObject o = new JSONObject();
        o.put("resultCode", 0);
        o.put("message", packages.isEmpty() ? "no package" : "");
        o.put("packageList", packages);
        return o;
    }

    private static JSONObject model(JSONObject pkg, StubServer.Request req) {
        JSONObject m = new JSONObject();
        for (String key : new String[]{"productName", "pkgId", "version", "packageType", "md5"}) {
            m.put(key, pkg.get(key));
        }
        m.put("pkgURL", "http://" + req.header("Host") + "/package/" + pkg.getString("zipName"));
        return m;
    }

    private static String query(String query, String key) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }

    private static byte[] zip(String dir, JSONArray files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Object f : files) {
                out.putNextEntry(new ZipEntry((String) f));
                out.write(StubServer.data("package/" + dir + "/" + f).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
