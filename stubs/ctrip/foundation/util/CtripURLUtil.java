// Stand-in for the foundation library's URL helpers.
package ctrip.foundation.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class CtripURLUtil {
    /**
     * The query parameters of the URI, the first value of each name.
     */
    public static Map<String, String> getValueMap(Uri uri) {
        Map<String, String> map = new HashMap<>();
        if (uri == null || uri.isOpaque()) {
            return map;
        }
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }
}
