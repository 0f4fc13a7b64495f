/*
 * Wraps the UBT mobile agent for analytics: click and control events, URL and hybrid page traces,
 * page views, metrics and network traffic counters. traceUrl, traceHybridPage and logPageView pass
 * their map through addCommonParams, which adds the app version, locale, Android ID, view time and
 * a package name before sending. Page views first send the app's received and sent byte counts.
 * Tick start and end calls bracket the page-view and trace work.
 */
package ctrip.common.util;

import android.content.Context;
import android.net.TrafficStats;
import android.provider.Settings;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.utils.Tick;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UbtLogger {
    /**
     * Writes into the caller's map rather than a copy, so a map passed to traceUrl,
     * traceHybridPage or logPage comes back holding these keys too. A null map is replaced by a
     * new one.
     */
    private static Map<String, Object> addCommonParams(Map<String, Object> mapBusiness) {
        if (mapBusiness == null) {
            mapBusiness = new HashMap<>();
        }
        Context context = FoundationContextHolder.getContext();
        mapBusiness.put("app_version", AppInfoUtil.getAppVersion(context));
        mapBusiness.put("country_no", Locale.getDefault().getDisplayCountry());
        mapBusiness.put("country_language", Locale.getDefault().getDisplayLanguage());
        mapBusiness.put("androidid", Settings.Secure.getString(context.getContentResolver(), "android_id"));
        mapBusiness.put("view_time", DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getCurrentCalendar(), 2));
        mapBusiness.put("package", "com.ctrip.izuche");
        return mapBusiness;
    }

    public static void sendClick(String controlId) {
        // Sends a control event with no business map. Unlike the trace methods, sendControlEvent
        // adds no common parameters.
        sendControlEvent(controlId, null);
    }

    public static void sendControlEvent(String onwerPage, Map<String, Object> mapBusiness) {
        UBTMobileAgent.getInstance().sendEvent(onwerPage, "control", "click", mapBusiness);
    }

    public static void traceUrl(String url, Map<String, Object> mapBusiness) {
        // A null or empty URL sends nothing and leaves the caller's map untouched.
        if (!StringUtil.emptyOrNull(url)) {
            Map<String, Object> business = addCommonParams(mapBusiness);
            // This is set after the common keys, so the argument overwrites any "url" entry
            // already in the caller's map.
            business.put("url", url);
            UBTMobileAgent.getInstance().trace("o_remarking", business);
        }
    }

    public static void traceHybridPage(String url, Map<String, Object> mapBusiness) {
        if (!StringUtil.emptyOrNull(url)) {
            Map<String, Object> business = addCommonParams(mapBusiness);
            business.put("page_id", url);
            UBTMobileAgent.getInstance().trace("o_remarking_hybrid", business);
        }
    }

    public static int createPageviewId() {
        return UBTMobileAgent.getInstance().createPageviewIdentify();
    }

    public static void logPage(String pageName, Map<String, Object> pageAttributes) {
        logPageView(pageName, pageAttributes, null);
    }

    public static void logPageView(String pageName, Map<String, Object> pageAttributes, Map<String, String> metricsDimensions) {
        // The outer Tick is ended on every path, including a null or empty page name, which skips
        // sending entirely.
        Tick.start("ActionLog_logPage");
        if (pageName != null && pageName.length() != 0) {
            Tick.start("logNativeDataFlow");
            // Traffic counters are sent before the page view starts.
            sendTrafficMetrics();
            Tick.end();
            Tick.start("startPageView with PVAttributes");
            Map<String, Object> business = addCommonParams(pageAttributes);
            UBTMobileAgent.getInstance().startPageView(pageName, business, metricsDimensions);
            Tick.end();
        }
        Tick.end();
    }

    public static void traceWithExtras(String onwerPage, Object onwerPageId, Map<String, String> extras) {
        Tick.start("trace");
        UBTMobileAgent.getInstance().trace(onwerPage, onwerPageId, extras);
        Tick.end();
    }

    public static void trace(String onwerPage, Object onwerPageId) {
        traceWithExtras(onwerPage, onwerPageId, null);
    }

    public static Map<String, String> trackJSLog(String onwerPage, Map businessMessage) {
        return UBTMobileAgent.getInstance().trackJSLog(onwerPage, businessMessage);
    }

    public static void sendMetric(String key, Double value, Map<String, String> dimensions) {
        UBTMobileAgent.getInstance().sendMetric(key, value, dimensions);
    }

    private static long getSentBytes() {
        int uid = android.os.Process.myUid();
        // TrafficStats returns -1 when per-UID counters are unsupported, and that case reports 0.
        // The counter is read twice, so the value returned comes from the second reading.
        if (TrafficStats.getUidTxBytes(uid) == -1) {
            return 0;
        }
        return TrafficStats.getUidTxBytes(uid);
    }

    private static long getReceivedBytes() {
        int uid = android.os.Process.myUid();
        if (TrafficStats.getUidRxBytes(uid) == -1) {
            return 0;
        }
        return TrafficStats.getUidRxBytes(uid);
    }

    public static void sendTrafficMetrics() {
        long flow = getReceivedBytes();
        long flowSend = getSentBytes();
        // The values are this UID's totals as reported by TrafficStats, not per-page amounts, and
        // they are passed to sendDeltaMetric as they are.
        UBTMobileAgent.getInstance().sendDeltaMetric("fx.ubt.mobile.pv.receivedBytes", flow, null);
        UBTMobileAgent.getInstance().sendDeltaMetric("fx.ubt.mobile.pv.sentBytes", flowSend, null);
    }

    public static void sendNetworkMetrics(HashMap<String, String> metricsDimensions) {
        // These are the same readings as in sendTrafficMetrics, tagged with the given dimensions.
        long flow = getReceivedBytes();
        long flowSend = getSentBytes();
        UBTMobileAgent.getInstance().sendDeltaMetric("fx.ubt.mobile.pv.receivedBytes", flow, metricsDimensions);
        UBTMobileAgent.getInstance().sendDeltaMetric("fx.ubt.mobile.pv.sentBytes", flowSend, metricsDimensions);
    }
}
