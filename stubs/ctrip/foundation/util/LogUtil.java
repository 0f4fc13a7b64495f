// Stand-in for the foundation library's logger: android.util.Log, with codes and metrics sent to the UBT stand-in.
package ctrip.foundation.util;

import android.util.Log;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.Map;

public class LogUtil {
    private static final String TAG = "LogUtil";
    private static boolean xlgEnable;

    public static void setxlgEnable(boolean enable) {
        xlgEnable = enable;
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Logs the error and reports it as a dev trace.
     */
    public static void eWithUBT(String msg, Throwable tr) {
        e(msg, tr);
        UBTLogUtil.logDevTrace("o_error_with_ubt", java.util.Collections.singletonMap("message", msg + ": " + tr));
    }

    public static void logCode(String code) {
        UBTMobileAgent.getInstance().sendEvent(code, "control", "click", null);
    }

    public static void logMetric(String name, Number value, Map<String, ?> tags) {
        UBTMobileAgent.getInstance().sendMetric(name, value, tags);
    }
}
