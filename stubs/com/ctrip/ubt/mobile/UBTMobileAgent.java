// Stand-in for the UBT (user behaviour tracking) SDK: logs each event and keeps it in a list tests can read.
package com.ctrip.ubt.mobile;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UBTMobileAgent {
    private static final UBTMobileAgent INSTANCE = new UBTMobileAgent();
    private static final List<Object[]> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Object> globalVars = Collections.synchronizedMap(new HashMap<>());
    private final AtomicInteger pageviewId = new AtomicInteger();
    private volatile boolean initialized;

    public static UBTMobileAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Every event so far, each as {type, name, data}.
     */
    public static List<Object[]> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    private void record(String type, String name, Object data) {
        EVENTS.add(new Object[]{type, name, data});
        Log.d("UBT", type + " " + name + " " + data);
    }

    public void init(Context context, String appId, String clientId, boolean debug, Environment env) {
        initialized = true;
        record("init", appId, clientId + " " + env);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setGlobalVars(Map<String, Object> vars) {
        if (vars != null) {
            globalVars.putAll(vars);
        }
    }

    public Map<String, Object> getGlobalInfo() {
        synchronized (globalVars) {
            return new HashMap<>(globalVars);
        }
    }

    public int createPageviewIdentify() {
        return pageviewId.incrementAndGet();
    }

    public void sendEvent(String name, String category, String action, Map<String, ?> data) {
        record(category + "/" + action, name, data);
    }

    public void trace(String name, Map<String, ?> data) {
        record("trace", name, data);
    }

    public void trace(String name, Object data, Map<String, String> extras) {
        record("trace", name, extras == null ? data : new Object[]{data, extras});
    }

    public void startPageView(String pageName, Map<String, Object> attributes, Map<String, String> dimensions) {
        record("pageview", pageName, attributes);
    }

    public Map<String, String> trackJSLog(String name, Map<String, ?> data) {
        record("jslog", name, data);
        Map<String, String> result = new HashMap<>();
        result.put("pvid", String.valueOf(pageviewId.get()));
        return result;
    }

    public void sendMetric(String name, Number value, Map<String, ?> tags) {
        record("metric", name, new Object[]{value, tags});
    }

    public void sendDeltaMetric(String name, long value, Map<String, String> tags) {
        record("metric", name, new Object[]{value, tags});
    }
}
