// Stand-in for the module bus registry: host name -> BusObject.
package ctrip.android.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BusManager {
    private static final Map<String, BusObject> objects = new ConcurrentHashMap<>();

    /**
     * Hands the registry to the app's handler, which registers the app's hosts.
     */
    public interface BusHandler {
        void registerBusObjects();
    }

    public static void init(BusHandler handler) {
        if (handler != null) {
            handler.registerBusObjects();
        }
    }

    public static void register(BusObject busObject) {
        if (busObject != null && busObject.getHost() != null) {
            objects.put(busObject.getHost().toLowerCase(), busObject);
        }
    }

    public static BusObject findBusObject(String host) {
        return host == null ? null : objects.get(host.toLowerCase());
    }
}
