// Stand-in for the foundation library's UBT shortcuts: every call goes to the UBT stand-in.
package ctrip.foundation.util;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.Map;

public class UBTLogUtil {
    public static void logTrace(String name, Map<String, ?> data) {
        UBTMobileAgent.getInstance().trace(name, data);
    }

    public static void logDevTrace(String name, Map<String, ?> data) {
        UBTMobileAgent.getInstance().sendEvent(name, "devtrace", "trace", data);
    }

    public static void logMetric(String name, Number value, Map<String, ?> tags) {
        UBTMobileAgent.getInstance().sendMetric(name, value, tags);
    }
}
