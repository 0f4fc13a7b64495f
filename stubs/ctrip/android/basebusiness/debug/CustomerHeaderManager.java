// Stand-in for the base-business library's holder of extra HTTP headers set for debugging.
package ctrip.android.basebusiness.debug;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CustomerHeaderManager {
    private static final CustomerHeaderManager INSTANCE = new CustomerHeaderManager();
    private final Map<String, String> headers = new ConcurrentHashMap<>();

    public static CustomerHeaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * The live map: headers put here later reach the requests that read it.
     */
    public Map<String, String> getTargetHttpHeaderMap() {
        return headers;
    }
}
