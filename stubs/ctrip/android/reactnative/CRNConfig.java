// Stand-in for the React Native container's configuration (no React Native runs here): keeps the app's three configs.
package ctrip.android.reactnative;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.reactnative.manager.CRNInstanceCacheManager;
import ctrip.android.reactnative.packages.CRNChannelEnv;
import ctrip.android.reactnative.packages.CRNHTTPClient;
import ctrip.android.reactnative.plugins.CRNLoadingPlugin;
import ctrip.android.reactnative.plugins.CRNPlugin;

import java.util.List;
import java.util.Map;

public class CRNConfig {
    private static CRNContextConfig contextConfig;
    private static CRNUIConfig uiConfig;
    private static CRNRouterConfig routerConfig;

    public static void init(CRNContextConfig context, CRNUIConfig ui, CRNRouterConfig router) {
        contextConfig = context;
        uiConfig = ui;
        routerConfig = router;
    }

    public interface CRNContextConfig {
        Application getApplication();

        CRNActivityShadow getCRNActivityShadow();

        CRNFragmentShadow getCRNFragmentShadow();

        List<ViewManager> getExtViewManagers(ReactApplicationContext context);

        List<NativeModule> getExtNativeModules(ReactApplicationContext context);

        List<CRNPlugin> getExtCRNPlugins();

        List<ReactPackage> getExtReactPackages();

        String renderABType();

        CRNHTTPClient.CRNNetworkHook getCRNNetworkHook();

        String getSubEnv();

        CRNChannelEnv.ChannelInfo getChannelInfo();

        Activity getCurrentActivity();

        boolean hasResumedActivity();

        boolean ignoreSoLibLoadFailed();

        boolean syncLoadScript();

        void correctCurrentActivity(CtripBaseActivity activity);

        Map<String, String> getDeviceInfo();

        void logMarketPagePerformance(String pageId, String productName, Map<String, String> data);

        void checkToSetCookie();

        boolean blockUBTLogByProductName(Map<String, ?> data);

        boolean needClearViewsWhenDestory();

        boolean isAutoTestConfig();

        CRNInstanceCacheManager.ReuseInstanceConfig getReuseInstanceConfig();

        boolean disableDebugIconForAutoTest(Activity activity);

        boolean needHookResource();
    }

    public interface CRNUIConfig {
        int getCRNLoadingViewResId();

        int getCRNActivityLayoutResId();

        int getCRNFragmentLayoutResId();

        void onShowError(Context context);

        void showIconicLoadingV2(Activity activity, CRNLoadingPlugin.ProgressParams params, CRNLoadingPlugin.OnMaskBackCallback callback);

        void hideIconicLoadingV2(Activity activity, String tag, ReadableMap params, Callback callback);

        void showMaskView(Activity activity, CRNLoadingPlugin.ProgressParams params, CRNLoadingPlugin.OnMaskBackCallback callback);

        void hideMaskView(Activity activity, String tag, ReadableMap params, Callback callback);

        void clearMaskAndDialogs(Activity activity);

        String getLoadingText();

        String getLoadingFailedText();

        String getRetryText();

        String getToastPermissionMsg();

        void showIconView(Activity activity, String tag, ReadableMap params, Callback callback);

        void hideIconView(Activity activity, String tag, ReadableMap params, Callback callback);
    }

    public interface CRNRouterConfig {
        void gotoHome(Activity activity);

        IPageManager getPageManager();

        void handleCRNProfile(Activity activity);

        boolean openUrl(Context context, String url, String title);

        void logCRNPage(String pageName);
    }
}
