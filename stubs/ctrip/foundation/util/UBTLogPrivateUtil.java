// Stand-in for the foundation library's private monitoring log: goes to the UBT stand-in as a metric.
package ctrip.foundation.util;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.Map;

public class UBTLogPrivateUtil {
    public static void logMonitor(String name, Number value, Map<String, ?> tags) {
        UBTMobileAgent.getInstance().sendEvent(name, "monitor", String.valueOf(value), tags);
    }
}
