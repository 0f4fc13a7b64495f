/*
 * Singleton that sends app usage durations to the UBT metric logger under the fixed metric name
 * app_usage_cid, along with the caller's extra info map.
 */
package ctrip.business;

import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

public class AppUsageLogger {
    private static class SingletonHolder {
        private static final AppUsageLogger instance = new AppUsageLogger();

        private SingletonHolder() {
        }
    }

    public static AppUsageLogger getInstance() {
        return SingletonHolder.instance;
    }

    public void logUsage(double currentSecond, Map extraInfo) {
        UBTLogUtil.logMetric("app_usage_cid", currentSecond, extraInfo);
    }

}
