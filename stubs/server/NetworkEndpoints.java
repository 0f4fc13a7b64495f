/*
 * Stand-in server endpoints of the network area: client ID, AB tests (one version per client), mobile config v1
 * and v2 (incremental by config version), config-content reports and device profiles. Data: data/network_*.json;
 * issued client IDs and the bodies each endpoint received are kept in memory.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class NetworkEndpoints {
    /** Requests sent through the SOTP proxy (they carry x-sotp-trace-id) get 503 while this is set. */
    public static volatile boolean sotpDown;
    /** The config services answer resultCode 0 while this is set. */
    public static volatile boolean configMaintenance;
    private static final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();

    /** Bodies received by the endpoint with this path suffix, oldest first. */
    public static List<JSONObject> received(String suffix) {
        List<JSONObject> list = received.get(suffix);
        return list == null ? Collections.<JSONObject>emptyList() : list;
    }

    static void install(StubServer server) {
        sotpDown = false;
        configMaintenance = false;
        received.clear();
        final Set<String> clientIds = ConcurrentHashMap.newKeySet();
        final AtomicLong nextId = new AtomicLong(System.currentTimeMillis() % 100000000L);
        route(server, "/CreateClientID.json", req -> {
            String id = req.json().getString("clientId");
            if (id == null || !clientIds.contains(id)) {
                id = String.format("52300%015d", nextId.incrementAndGet());
                clientIds.add(id);
            }
            return ok().fluentPut("clientId", id);
        });
        route(server, "/GetABTestModels.json", req -> {
            // one version per experiment, picked from the client ID, so a client always gets the same one
            String clientId = String.valueOf(req.json().getString("clientId"));
            JSONArray result = new JSONArray();
            for (JSONObject exp : JSON.parseArray(StubServer.data("network_abtest.json")).toJavaList(JSONObject.class)) {
                JSONArray versions = exp.getJSONArray("expVersions");
                result.add(new JSONObject().fluentPut("expCode", exp.getString("expCode"))
                        .fluentPut("expVersion", versions.get(Math.floorMod((clientId + exp.getString("expCode")).hashCode(), versions.size()))));
            }
            return ok().fluentPut("result", result);
        });
        route(server, "/GetAppConfig.json", req -> configMaintenance ? failed()
                : (Object) ok().fluentPut("configList", configs("1", "", config().getJSONArray("configs"))));
        route(server, "/GetAppConfigV2.json", req -> {
            if (configMaintenance) {
                return failed();
            }
            JSONObject body = req.json();
            String level = body.getString("prioritLevel") == null ? "1" : body.getString("prioritLevel");
            String since = body.getString("lastCver") == null ? "" : body.getString("lastCver");
            JSONObject data = config();
            JSONArray deleted = new JSONArray();
            for (JSONObject d : configs(level, since, data.getJSONArray("deleted")).toJavaList(JSONObject.class)) {
                deleted.add(d.getString("configCategory"));
            }
            return ok().fluentPut("lastCver", data.getString("cver"))
                    .fluentPut("maxAppConfigTime", data.getString("maxAppConfigTime"))
                    .fluentPut("configList", configs(level, since, data.getJSONArray("configs")))
                    .fluentPut("delCategoryList", since.isEmpty() ? new JSONArray() : deleted);
        });
        route(server, "/ConfigContent.json", req -> ok());
        route(server, "/UploadDeviceProfile.json", req -> ok());
    }

    private interface Reply {
        Object handle(StubServer.Request request) throws Exception;
    }

    private static void route(StubServer server, String suffix, Reply reply) {
        server.route(suffix, req -> {
            if (sotpDown && req.header("x-sotp-trace-id") != null) {
                return StubServer.Response.status(503, "SOTP gateway unavailable");
            }
            received.computeIfAbsent(suffix, k -> new CopyOnWriteArrayList<>()).add(req.json());
            Object out = reply.handle(req);
            return out instanceof StubServer.Response ? (StubServer.Response) out : StubServer.Response.json(out);
        });
    }

    private static JSONObject config() {
        return JSON.parseObject(StubServer.data("network_mobile_config.json"));
    }

    /** Entries of this priority level changed after config version {@code since} (all when it is empty). */
    private static JSONArray configs(String level, String since, JSONArray all) {
        JSONArray out = new JSONArray();
        for (JSONObject c : all.toJavaList(JSONObject.class)) {
            if (level.equals(c.getString("prioritLevel")) && (since.isEmpty() || c.getIntValue("cver") > Integer.parseInt(since))) {
                JSONObject item = new JSONObject(c);
                item.remove("prioritLevel");
                item.remove("cver");
                out.add(item);
            }
        }
        return out;
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("resultCode", 1);
    }

    private static StubServer.Response failed() {
        return StubServer.Response.json(new JSONObject().fluentPut("resultCode", 0).fluentPut("message", "config service in maintenance"));
    }
}
