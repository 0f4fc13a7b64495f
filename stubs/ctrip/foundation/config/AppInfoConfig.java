// Stand-in for the foundation library's app identity, as given to FoundationLibConfig.init.
package ctrip.foundation.config;

import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationLibConfig;

public class AppInfoConfig {
    private static String appId = "";
    private static String packageName = "";
    private static String versionName = "";
    private static String innerVersion = "";
    private static String versionCode = "";
    private static String channel = "";
    private static String sourceId = "";

    public static void set(String appId, String packageName, String versionName, String innerVersion,
                           String versionCode, String channel, String sourceId) {
        AppInfoConfig.appId = appId;
        AppInfoConfig.packageName = packageName;
        AppInfoConfig.versionName = versionName;
        AppInfoConfig.innerVersion = innerVersion;
        AppInfoConfig.versionCode = versionCode;
        AppInfoConfig.channel = channel;
        AppInfoConfig.sourceId = sourceId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getAppInnerVersionCode() {
        return innerVersion;
    }

    public static String getSourceId() {
        return sourceId;
    }

    public static String getSystemCode() {
        return "android";
    }

    public static String getUserId() {
        BaseInfoProvider provider = FoundationLibConfig.getBaseInfoProvider();
        return provider == null ? "" : provider.getUserId();
    }

    public static String getUserAuth() {
        BaseInfoProvider provider = FoundationLibConfig.getBaseInfoProvider();
        return provider == null ? "" : provider.getUserAuth();
    }
}
