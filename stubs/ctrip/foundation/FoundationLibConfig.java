// Stand-in for the foundation library's one-time configuration (app identity and info provider).
package ctrip.foundation;

import android.content.Context;

import ctrip.foundation.config.AppInfoConfig;

public class FoundationLibConfig {
    private static BaseInfoProvider baseInfoProvider;

    public interface PrivacyDialogCallback {
        void onPositiveClick();

        void onNegativeClick();
    }

    public static void init(Context context, String appId, String packageName, String versionName, String innerVersion,
                            String versionCode, String channel, String sourceId, BaseInfoProvider provider) {
        if (FoundationContextHolder.getContext() == null && context != null) {
            FoundationContextHolder.setContext(context.getApplicationContext());
        }
        AppInfoConfig.set(appId, packageName, versionName, innerVersion, versionCode, channel, sourceId);
        baseInfoProvider = provider;
    }

    public static BaseInfoProvider getBaseInfoProvider() {
        return baseInfoProvider;
    }
}
