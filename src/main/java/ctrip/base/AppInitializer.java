/*
 * Wires the app's libraries together at startup by handing each one a callback object built from
 * anonymous classes in this class. initAll runs the setup steps in a fixed order. It starts with
 * the foundation config and ends by setting the activity shadow class. Two further public entry
 * points, buildLogParams and initUbtAgent, build device and app fields for the UBT logging agent
 * and start that agent. The static fields userId, sourceId and sourceIdInt are shared state that
 * several callbacks read each time they run, so later assignments change what those callbacks
 * report.
 */
package ctrip.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.ProductConstants;
import app.core.bus.BusEventHandler;
import app.core.business.BusinessConfigProvider;
import app.core.schema.SchemaHandlerImpl;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.trip.gourmet.R;

import ctrip.android.basebusiness.BaseBusinessConfig;
import ctrip.android.basebusiness.BaseImageLoader;
import ctrip.android.basebusiness.BaseImageLoaderProxy;
import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.permission.PermissionConfig;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.crash.CrashContextProvider;
import ctrip.android.crash.CtripCrashConfig;
import ctrip.android.crash.CtripCrashManager;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.login.provider.CTDeviceInfoProvider;
import ctrip.android.login.provider.CTLoginSOTPProvider;
import ctrip.android.login.provider.User;
import ctrip.android.login.util.ShareUtil;
import ctrip.android.pkg.InstallProvider;
import ctrip.android.pkg.PackageConfig;
import ctrip.android.reactnative.CRNActivityShadow;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNFragmentShadow;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.IPageManager;
import ctrip.android.reactnative.manager.CRNInstanceCacheManager;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.packages.CRNApplicationEnv;
import ctrip.android.reactnative.packages.CRNChannelEnv;
import ctrip.android.reactnative.packages.CRNDeviceEnv;
import ctrip.android.reactnative.packages.CRNHTTPClient;
import ctrip.android.reactnative.plugins.CRNLoadingPlugin;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.service.abtest.ABTestFilter;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.business.extra.crn.plugin.CRNCountryCodePlugin;
import ctrip.base.business.extra.crn.plugin.CRNUserPlugin;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageCacheController;
import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareImageLoader;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.common.crn.CRNURLPlugin;
import ctrip.common.location.LocationPermissionHandlerImpl;
import ctrip.common.sotp.SOTPBusinessHandler;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.common.util.ImageLoaderInitUtil;
import ctrip.common.util.UbtLogger;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.schema.CtripSchemaUtil;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInitializer {
    /**
     * Starts empty and is read at call time by the BaseInfoProvider passed in initFoundation, so
     * assigning a new value later changes the user id that provider returns.
     */
    public static String userId = "";
    /**
     * Passed to FoundationLibConfig.init and returned by the crash context provider at call time.
     * The static block sets ProductConstants.sourceId from its own literal, not from this field,
     * so the two can drift apart if either is changed.
     */
    public static String sourceId = "8892";
    /**
     * Parsed once during class initialisation, after sourceId has been assigned because field
     * initialisers run in textual order, giving 8892. Later changes to sourceId do not update it.
     */
    public static final int sourceIdConst = Integer.parseInt(sourceId);
    /**
     * Mutable copy of sourceIdConst. getConstantCode reads it each time it is called, so a new
     * value shows up in the next map returned for SOURCEID_INT.
     */
    public static int sourceIdInt = sourceIdConst;

    static {
        // The static block runs after the field initialisers above, when the class is first
        // initialised, so these ProductConstants values are set before any method of this class
        // runs.
        ProductConstants.appId = "5230";
        ProductConstants.versionName = "1.2.0";
        ProductConstants.innerVersion = "848.000";
        ProductConstants.versionCode = "32";
        ProductConstants.sourceId = "8892";
    }


    /**
     * Builds a fresh map of app, device and network fields for the UBT agent's global variables.
     * The country, province and city keys are always filled with the fixed text Unknown.
     */
    public static HashMap<String, Object> buildLogParams(Context context){
        HashMap<String, Object> infoMap = new HashMap<>();
        // Formats the time from DateUtil's current calendar, not from the system clock directly,
        // as yyyy-MM-dd HH:mm:ss, for example 2000-01-02 03:04:05.
        String logtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(DateUtil.getCurrentCalendar().getTimeInMillis()));
        infoMap.put("logtime",logtime);
        // The context is only used as a gate here. With a null context the sourceID key is left
        // out, while every other key is still filled from static sources.
        if (context != null) {
            infoMap.put("sourceID", AppInfoConfig.getSourceId());
        }
        infoMap.put("systemCode", AppInfoConfig.getSystemCode());
        infoMap.put("UID", AppInfoConfig.getUserId());
        infoMap.put("appVersion", AppInfoConfig.getAppInnerVersionCode());
        infoMap.put("os", "Android");
        infoMap.put("osVersion", android.os.Build.VERSION.RELEASE);
        infoMap.put("deviceType", android.os.Build.MODEL);
        infoMap.put("deviceName", android.os.Build.USER);
        infoMap.put("imsi", DeviceUtil.getTelePhoneIMSI());
        infoMap.put("androidID", DeviceUtil.getAndroidID());
        infoMap.put("serialNum", Build.SERIAL);
        // The isEmulator key exists only when the check is true, so consumers must treat a missing
        // key as false.
        if (DeviceUtil.isEmulator()) {
            infoMap.put("isEmulator", true);
        }
        // Display metrics come from the application held by FoundationContextHolder, not from the
        // context argument. Width and height are added only when exactly two values come back.
        int[] sizes = DeviceUtil.getScreenSize(FoundationContextHolder.getApplication().getResources().getDisplayMetrics());
        if (sizes != null && sizes.length == 2) {
            infoMap.put("screenWidth", sizes[0]);
            infoMap.put("screenHeight", sizes[1]);
        }
        infoMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
        infoMap.put("carrier", NetworkStateUtil.getCarrierName());
        infoMap.put("country", "Unknown");
        infoMap.put("province", "Unknown");
        infoMap.put("city", "Unknown");
        return infoMap;

    }

    /**
     * Runs each setup step once, in this order. initFoundation comes first and the activity shadow
     * class is set last. initUbtAgent is not called from here and has to be called on its own.
     */
    public static void initAll(Context applicationContext) {
        initFoundation(applicationContext);
        initPermission();
        initUiConfig();
        NetworkInitializer.initNetworkConfig();
        initDeviceInfoProvider(applicationContext);
        initBusManager();
        initAbTest(applicationContext);
        initLogin(applicationContext);
        initReactNative(applicationContext);
        HybridConfigInitializer.initHybridConfig();
        initShareConfig(applicationContext);
        initPackageConfig();
        initImageLoader(applicationContext);
        initCrashReporting(applicationContext);
        // Registers ActivityResultShadow as the class CtripBaseActivity uses for its shadow, after
        // every library above has been configured.
        CtripBaseActivity.setActivityShadowClz(ActivityResultShadow.class);
    }

    /**
     * Installs an A/B test filter whose extABTestfilter returns null for every expCode and map.
     * The applicationContext argument is not used.
     */
    private static void initAbTest(Context applicationContext) {
        CtripABTestingManager.getInstance().init(new ABTestFilter() {
            @Override
            public CtripABTestingManager.CtripABTestResultModel extABTestfilter(String expCode,
                                                                                Map<String, Object> map) {
                return null;
            }
        });
    }

    /**
     * Hands BaseBusinessConfig the provider's business config together with a dialog hook, then
     * registers the location pre-handler. The permission config is in place before the location
     * handler is registered.
     */
    private static void initPermission() {
        BaseBusinessConfig.instance().config(BusinessConfigProvider.getConfig(), new PermissionConfig.PermissionConfigInterface() {
            @Override public void showPermissionDialog(String message,
                                                       Activity activity,
                                                       DialogInterface.OnClickListener positiveListener,
                                                       DialogInterface.OnClickListener negativeListener) {
                // Builds the dialog on the activity passed in. The positive listener is attached
                // to the button labelled 取消 and the negative listener to the one labelled 设置, so
                // callers must pass their listeners in that order.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setPositiveButton("取消", positiveListener);
                builder.setNegativeButton("设置", negativeListener);
                builder.create().show();

            }
        });
        LocationPermissionHandlerImpl.registerPreLocationHandler();
    }

    /**
     * Connects BaseUIConfig's logging hooks to UbtLogger one-to-one and its business hooks to the
     * payment routes on the Bus.
     */
    private static void initUiConfig() {
        BaseUIConfig.init(new BaseUIConfig.BaseUILogConfig() {
            @Override
            public int createPageviewIdentify() {
                return UbtLogger.createPageviewId();
            }

            @Override
            public void logCode(String tag) {
                UbtLogger.sendClick(tag);
            }

            @Override
            public void logPage(String tag, Map<String, Object> map) {
                UbtLogger.logPage(tag, map);
            }

            @Override
            public void logTrace(String tag, Map<String, Object> map) {
                UbtLogger.trace(tag, map);
            }

            @Override
            public void logPage(String tag,
                                Map<String, Object> map,
                                Map<String, String> extra) {
                UbtLogger.logPageView(tag, map, extra);
            }

            @Override
            public void logTrace(String tag,
                                 Object data,
                                 Map<String, String> map) {
                UbtLogger.traceWithExtras(tag, data, map);
            }
        }, new BaseUIConfig.BaseUIBusinessConfig() {
            @Override
            public Map<String, Integer> getConstantCode() {
                // Builds a new map on every call. SOURCEID_INT reflects sourceIdInt at that
                // moment, for example 8892 unless it was reassigned.
                Map<String, Integer> map = new HashMap<>();
                map.put("SOURCEID_INT", sourceIdInt);
                map.put("SID_JINLI", 8081);
                return map;
            }

            @Override
            public void getTargetNow(CtripBussinessExchangeModel ctripBussinessExchangeModel, Fragment fragment, FragmentActivity activity) {
                // Dispatches through the Bus with a null context to the payment/getTargetNow path,
                // passing the exchange model, fragment and activity in that order.
                Bus.callData(null,"payment/getTargetNow",ctripBussinessExchangeModel,fragment,activity);
            }

            @Override
            public void goNext(Class aClass, CacheBean cacheBean, CtripBussinessExchangeModel ctripBussinessExchangeModel, Fragment fragment, FragmentActivity activity) {
                // Same dispatch style for payment/goNext, with the target class and cache bean
                // placed before the exchange model, fragment and activity.
                Bus.callData(null,"payment/goNext",aClass, cacheBean, ctripBussinessExchangeModel, fragment,activity);
            }
        });
    }

    /**
     * Gives BusManager a single BusEventHandler instance, which the Bus.callData calls configured
     * in initUiConfig route through.
     */
    private static void initBusManager() {
        BusManager.init(new BusEventHandler());
    }

    /**
     * Configures React Native through three hook objects: context, UI and router. It then makes
     * three calls with null arguments and registers the core plugins last. The context argument is
     * not used by any hook.
     */
    private static void initReactNative(final Context context) {
        CRNConfig.init(new CRNConfig.CRNContextConfig() {

            @Override public Application getApplication() {
                // Returns the singleton from MainApplication, not the context passed to
                // initReactNative.
                return MainApplication.getInstance();
            }

            @Override public CRNActivityShadow getCRNActivityShadow() {
                return null;
            }

            @Override public CRNFragmentShadow getCRNFragmentShadow() {
                return null;
            }

            @Override public List<ViewManager> getExtViewManagers(ReactApplicationContext reactApplicationContext) {
                return Collections.emptyList();
            }

            @Override public List<NativeModule> getExtNativeModules(
                ReactApplicationContext reactApplicationContext) {
                // Builds a new two-element list per call, with both env modules bound to the
                // ReactApplicationContext supplied by the caller.
                return Arrays.<NativeModule>asList(new CRNApplicationEnv(reactApplicationContext),
                    new CRNDeviceEnv(reactApplicationContext));
            }

            @Override public List<CRNPlugin> getExtCRNPlugins() {
                // Returns a fixed-size list from Arrays.asList, so callers cannot add or remove
                // plugins from it.
                return Arrays.asList(new CRNPlugin[] {
                    new CRNURLPlugin(), new CRNURLPlugin(), new CRNUserPlugin(),
                    new CRNCountryCodePlugin()
                });
            }

            @Override public List<ReactPackage> getExtReactPackages() {
                return Collections.emptyList();
            }

            @Override public String renderABType() {
                return null;
            }

            @Override public CRNHTTPClient.CRNNetworkHook getCRNNetworkHook() {
                return null;
            }

            @Override public String getSubEnv() {
                return "";
            }

            @Override public CRNChannelEnv.ChannelInfo getChannelInfo() {
                return new CRNChannelEnv.ChannelInfo();
            }

            @Override public Activity getCurrentActivity() {
                // Reads MainApplication's static currentActivity at call time, so the result is
                // whatever that field holds when React Native asks, and may be null.
                return MainApplication.currentActivity;
            }

            @Override public boolean hasResumedActivity() {
                return false;
            }

            @Override public boolean ignoreSoLibLoadFailed() {
                return false;
            }

            @Override public boolean syncLoadScript() {
                return false;
            }

            @Override public void correctCurrentActivity(CtripBaseActivity baseActivity) {
            }

            @Override public Map<String, String> getDeviceInfo() {
                return null;
            }

            @Override public void logMarketPagePerformance(String s, String s1, Map<String, String> map) {
            }

            @Override public void checkToSetCookie() {
                // Delegates cookie setup to the login manager each time React Native asks for it.
                CtripLoginManager.checkToSetCookie();
            }

            @Override public boolean blockUBTLogByProductName(Map<String, ?> map) {
                return false;
            }

            @Override public boolean needClearViewsWhenDestory() {
                return false;
            }

            @Override public boolean isAutoTestConfig() {
                return false;
            }

            @Override public CRNInstanceCacheManager.ReuseInstanceConfig getReuseInstanceConfig() {
                return null;
            }

            @Override public boolean disableDebugIconForAutoTest(Activity activity) {
                return false;
            }

            @Override public boolean needHookResource() {
                return false;
            }
        }, new CRNConfig.CRNUIConfig() {

            @Override public int getCRNLoadingViewResId() {
                // The three layout hooks return resource ids from the app's R class. The loading,
                // error, mask and icon hooks below do nothing, so no native loading or mask UI is
                // shown for these calls.
                return R.layout.loading_view_layout;
            }

            @Override public int getCRNActivityLayoutResId() {
                return R.layout.rn_activity_common;
            }

            @Override public int getCRNFragmentLayoutResId() {
                return R.layout.crn_fragment_layout;
            }

            @Override public void onShowError(Context context) {

            }

            @Override
            public void showIconicLoadingV2(Activity activity, CRNLoadingPlugin.ProgressParams params, CRNLoadingPlugin.OnMaskBackCallback callback) {

            }

            @Override
            public void hideIconicLoadingV2(Activity activity, String tag, ReadableMap readableMap, Callback callback) {

            }

            @Override
            public void showMaskView(Activity activity, CRNLoadingPlugin.ProgressParams params, CRNLoadingPlugin.OnMaskBackCallback callback) {

            }

            @Override public void hideMaskView(Activity activity, String s, ReadableMap readableMap, Callback callback) {

            }

            @Override public void clearMaskAndDialogs(Activity activity) {

            }

            @Override public String getLoadingText() {
                // Text hooks return fixed Chinese strings that are shown as-is, with no
                // localisation lookup.
                return "正在加载中";
            }

            @Override public String getLoadingFailedText() {
                return "加载失败";
            }

            @Override public String getRetryText() {
                return "重试";
            }

            @Override public String getToastPermissionMsg() {
                return "您已关闭了System_Alert_window访问权限，为了保证功能的正常使用，请前往系统设置页面开启";
            }

            @Override
            public void showIconView(Activity activity, String tag, ReadableMap readableMap, Callback callback) {

            }

            @Override
            public void hideIconView(Activity activity, String tag, ReadableMap readableMap, Callback callback) {

            }
        }, new CRNConfig.CRNRouterConfig() {

            @Override public void gotoHome(Activity activity) {

            }

            @Override public IPageManager getPageManager() {
                // Returns a page manager whose single method ignores the plugin, module name and
                // params.
                return (plugin, moduleName, params) -> {};
            }

            @Override public void handleCRNProfile(Activity activity) {

            }

            @Override public boolean openUrl(Context context, String url, String title) {
                return false;
            }

            @Override public void logCRNPage(String s) {

            }
        });
        // These three calls pass null and discard any return value. They run after CRNConfig.init,
        // so the configuration above is already in place.
        CRNInstanceManager.isReactInstanceReady(null);
        ResourceDrawableIdHelper.setCRNLocalSourceHandler(null);
        CRNInstanceManager.hasCRNPage(null);
        // Registers the core plugins from CRNProvider after the config, which also lists extra
        // plugins through getExtCRNPlugins.
        CRNPluginManager.get().registCorePulgins(CRNProvider.providePlugins());
    }

    /**
     * Installs the user provider that business code uses to query login state and to start a login
     * flow.
     */
    private static void initLogin(final Context applicationContext) {
        ctrip.business.UserProviderHolder.setProvider(new ctrip.business.UserProviderHolder.UserProvider() {
            @Override public String getUserID() {
                return User.getUserID();
            }
            @Override public String getToken() {
                // Reports the telephone field of the user model as the token, or an empty string
                // when there is no user model. getUserModel is called twice, so a change between
                // the two calls can still yield null.
                return User.getUserModel()!=null?User.getUserModel().telephone:"";
            }
            @Override public boolean isMemberLogin() {
                return CtripLoginManager.isMemberLogin();
            }

            @Override public void openUri(Activity activity, Uri uri) {
                // Builds a login request with the values 1 and an empty string, turns the
                // extra-task flag on and attaches the target uri. Then login starts from the given
                // activity.
                CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(1, "");
                builder.setBWithExtraTask(true).setUri(uri);
                CtripLoginManager.goLogin(builder.creat(), activity);
            }

            @Override public void refreshSession() {
                // Uses the application context captured when initLogin ran, not the current
                // activity.
                ShareUtil.getInstance(applicationContext).sendInfo2OfficalAccount();

            }


        });
    }

    /**
     * Starts crash reporting with a fixed CtripCrashConfig. The provider answers client id, user
     * id, source id and foreground state when asked, not at setup.
     */
    private static void initCrashReporting(Context applicationContext) {
        CtripCrashManager.init(applicationContext, "YOUR_CRASH_APP_ID", new CtripCrashConfig(20, 300000L, false, 4, 0L),
            new CrashContextProvider() {
                @Override public String getClientID() {
                    return ClientID.getClientID();
                }

                @Override public String getUserId() {
                    return User.getUserID();
                }

                @Override public String getSourceId() {
                    // Reads the static sourceId at call time, so a reassigned value is reported in
                    // later crash records.
                    return sourceId;
                }

                @Override public boolean isAppOnForeground() {
                    return AppInfoUtil.isAppOnForeground();
                }
            });
    }
    /**
     * Must run before the other steps in initAll, which calls it first. It sets up encoding, adds
     * the schema handler, then passes app identity values and a BaseInfoProvider to
     * FoundationLibConfig.
     */
    private static void initFoundation(Context applicationContext) {
        EncodeUtil.setInfo(true, applicationContext);
        CtripSchemaUtil.addSchemaHandler(new SchemaHandlerImpl());
        FoundationLibConfig.init(applicationContext, "5230", "com.trip.gourmet", "1.2.0",
                "848.000", "32", "Ctrip", sourceId, new BaseInfoProvider() {
                    @Override
                    public String getClientID() {
                        return ClientID.getClientID();
                    }

                    @Override
                    public String getDeviceId() {
                        // Device id, FCM token, push token and locale come back as null, while the
                        // user auth values are empty strings, so callers must handle both null and
                        // empty.
                        return null;
                    }

                    @Override
                    public String getUserSAuth() {
                        return "";
                    }

                    @Override
                    public String getFcmPushToken() {
                        return null;
                    }

                    @Override
                    public String getPushToken() {
                        return null;
                    }

                    @Override
                    public String getUserId() {
                        // Returns the static userId field as it is at call time, empty until
                        // something assigns it.
                        return userId;
                    }

                    @Override
                    public String getUserAuth() {
                        return "";
                    }

                    @Override
                    public String getLocale() {
                        return null;
                    }
                });
    }


    /**
     * Registers a BaseImageLoader adapter over the CtripImageLoader singleton, then runs
     * ImageLoaderInitUtil. Each forwarded callback checks its listener for null, so callers may
     * pass no listener.
     */
    private static void initImageLoader(Context applicationContext) {
        BaseImageLoaderProxy.getInstance().init(new BaseImageLoader() {
            @Override public Bitmap loadBitmapSync(String uri) {
                // Loads synchronously with null options and blocks the calling thread until the
                // bitmap or null is returned.
                return CtripImageLoader.getInstance().loadBitmapSync(uri, null);
            }

            @Override
            public void loadBitmap(String uri, final BaseImageLoaderProxy.ImageLoadListener
                imageLoadListener) {
                // Unlike the ImageView overload below, this forwards the uri the loader reports
                // back, not the one requested.
                CtripImageLoader.getInstance().loadBitmap(uri, new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String uri, ImageView imageView) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadingStarted(uri, imageView);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String uri, ImageView imageView,
                        Throwable failReason) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadingFailed(uri, imageView, failReason);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String uri, ImageView imageView, Bitmap loadedImage) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadingComplete(uri, imageView, loadedImage);
                        }
                    }
                });
            }

            @Override public void loadBitmap(final String uri, ImageView imageView,
                final BaseImageLoaderProxy.ImageLoadListener imageLoadListener) {
                // the requested uri is reported to the listener, not the one passed back by the loader
                CtripImageLoader.getInstance().loadBitmap(uri, imageView, null, new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String url, ImageView view) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadingStarted(uri, view);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String url, ImageView view, Throwable failReason) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadingFailed(uri, view, failReason);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String url, ImageView imageView, Bitmap loadedImage) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadingComplete(uri, imageView, loadedImage);
                        }
                    }
                });
            }

            @Override public void displayImage(String url, ImageView imageView,
                final BaseImageLoaderProxy.DrawableLoadListener listener) {
                // Forwards Drawable results instead of Bitmaps, again dropping each callback when
                // the listener is null.
                CtripImageLoader.getInstance().displayImage(url, imageView, new DrawableLoadListener() {
                    @Override public void onLoadingStarted(String uri, ImageView view) {
                        if (listener != null) {
                            listener.onLoadingStarted(uri, view);
                        }
                    }

                    @Override public void onLoadingFailed(String uri, ImageView view,
                        Throwable failReason) {
                        if (listener != null) {
                            listener.onLoadingFailed(uri, view, failReason);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String uri, ImageView view, Drawable drawable) {
                        if (listener != null) {
                            listener.onLoadingComplete(uri, view, drawable);
                        }
                    }
                });
            }
        });
        // Runs the loader's own setup after the proxy adapter is in place.
        ImageLoaderInitUtil.initImageLoader(applicationContext);
    }

    /**
     * Installs two providers for the login module. One hands back a stored SOTP response by trace
     * id, and the other builds a device-info map that the JSON form is copied from.
     */
    private static void initDeviceInfoProvider(Context applicationContext) {
        CTLoginSOTPProvider.setICtripSOTPProvider(new CTLoginSOTPProvider.ICtripSOTPProvider() {
            @Override public ResponseModel getResponseModel(String traceId) {
                return SOTPBusinessHandler.takeResponse(traceId);
            }
        });
        CTDeviceInfoProvider.setIDeviceInfoProvider(new CTDeviceInfoProvider.IDeviceInfoProvider() {
            // Copies the map into a JSONObject key by key. If getDeviceInfoMap throws, the caught
            // exception leaves an object holding only the keys copied before it.
            @Override public JSONObject getDeviceInfo() {
                JSONObject jsonObject = new JSONObject();
                try {
                    Map<String, String> deviceInfoMap = getDeviceInfoMap();
                    Set<String> keySet = deviceInfoMap.keySet();
                    for (String key : keySet) {
                        // org.json removes a key when put is given a null value, so map entries
                        // with a null value, such as a null serial, are left out of the JSON.
                        jsonObject.put(key, deviceInfoMap.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override public Map<String, String> getDeviceInfoMap() {
                // Starts from an empty map. The outer catch keeps whatever keys were added before
                // a failure, so the map can be partial but is never null.
                Map<String, String> infoMap = new HashMap<>();

                try {
                    // getUnNullString wraps values that may be null, so these keys always carry a
                    // string.
                    infoMap.put("account", StringUtil.getUnNullString(User.getUserID()));
                    infoMap.put("clientID", StringUtil.getUnNullString(ClientID.getClientID()));
                    infoMap.put("port", "");
                    infoMap.put("IP", "");
                    infoMap.put("mac", StringUtil.getUnNullString(DeviceInfoUtil.getMacAddress()));
                    CTCoordinate2D coordinate = CTLocationUtil.getCachedCoordinate();
                    // The coordinate is turned into text by concatenation, for example 31.2
                    // becomes "31.2". When no cached coordinate exists, both latitude and
                    // longitude are empty strings.
                    infoMap.put("latitude",
                            coordinate != null ? StringUtil.getUnNullString(coordinate.latitude + "") : "");
                    infoMap.put("longitude",
                            coordinate != null ? StringUtil.getUnNullString(coordinate.longitude + "") : "");
                    // Any exception from here on is caught below and leaves every later key out
                    // of the map. Without location permission, getCellLocation throws a
                    // SecurityException; areaCode and baseStation then stay empty.
                    TelephonyManager tm = (TelephonyManager) FoundationContextHolder.getApplication()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    String areaCode = "";
                    String baseStation = "";
                    CellLocation cellLocation = null;
                    try {
                        cellLocation = tm.getCellLocation();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    if (cellLocation != null) {
                        // For GSM the cell id becomes baseStation and the location area code
                        // becomes areaCode. For CDMA it is the base station id and the network id.
                        // Any other cell type leaves both empty.
                        if (cellLocation instanceof GsmCellLocation) {
                            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                            baseStation = Integer.toString(gsmCellLocation.getCid());
                            areaCode = Integer.toString(gsmCellLocation.getLac());
                        } else if (cellLocation instanceof CdmaCellLocation) {
                            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                            baseStation = Integer.toString(cdmaCellLocation.getBaseStationId());
                            areaCode = Integer.toString(cdmaCellLocation.getNetworkId());
                        }
                    }
                    infoMap.put("areaCode", areaCode);
                    infoMap.put("baseStation", baseStation);
                    infoMap.put("wifiMac", "");
                    // OS carries the Chinese word for Android, while osType below carries the
                    // English word. Both keys are filled.
                    infoMap.put("OS", "安卓");
                    String imei = DeviceInfoUtil.getImei();
                    // IMEI is added only when non-empty, so consumers must treat a missing key as
                    // unknown.
                    if (!StringUtil.emptyOrNull(imei)) {
                        infoMap.put("IMEI", imei);
                    }
                    // deviceName and deviceType both hold the device model, so they always match.
                    infoMap.put("deviceName", DeviceInfoUtil.getDeviceModel());
                    infoMap.put("deviceType", DeviceInfoUtil.getDeviceModel());
                    infoMap.put("serialID", DeviceInfoUtil.getSerial());
                    infoMap.put("osType", "Android");
                    infoMap.put("version", DeviceUtil.getAppVersion());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return infoMap;
            }
        });
    }

    /**
     * Registers an install provider that answers with fixed values. It returns the text TEST for
     * any bundle path, false for every bundle install and -1 for every hotfix, without reading its
     * arguments.
     */
    private static void initPackageConfig() {

        PackageConfig.init(new InstallProvider() {
            @Override public String getBundleOriginalApkPath(String s) {
                return "TEST";
            }

            @Override public boolean installBundle(String s, String s1) {
                return false;
            }

            @Override public int installHotfix(String s, InputStream inputStream) {
                return -1;
            }
        });
    }

    /**
     * Supplies the share module with image loading, URL opening, IM hooks and promo config, all
     * backed by the image loader, the H5 manager and the mobile config manager.
     */
    private static void initShareConfig(final Context applicationContext) {
        CTShareConfig.getInstance().setShareConfigSource(new CTShareConfig.IShareConfigSource() {
            @Override public void displayImage(String uri, ImageView imageView) {
                CtripImageLoader.getInstance().displayImage(uri, imageView);
            }

            @Override public void loadBitmap(String uri, final CTShareConfig.ImageLoadListener imageLoadListener) {
                // imageLoadListener must be non-null, because each callback below calls it without
                // a check.
                CtripImageLoader.getInstance().loadBitmap(uri, new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String uri, ImageView view) {
                        imageLoadListener.onLoadingStarted(uri, view);

                    }

                    @Override
                    public void onLoadingFailed(String uri, ImageView view, Throwable failReason) {
                        imageLoadListener.onLoadingFailed(uri, view, failReason);

                    }

                    @Override
                    public void onLoadingComplete(String uri, ImageView view, Bitmap loadedImage) {
                        imageLoadListener.onLoadingComplete(uri, view, loadedImage);

                    }

                });
            }

            @Override public void doCustomOnClick(Context context, final String url) {
                    // Opens the url through the H5 manager with a null third argument.
                    CtripH5Manager.openUrl(context, url, null);
            }

            @Override public void doIMOnClick(Context context, final CTShareModel ctShareModel,
                                              final CTShareConfig.CTIMShareResultListener ctimShareResultListener, final String messageId) {
            }

            @Override public boolean isIMUser() {
                return false;
            }

            @Override public JSONArray getIMList(int type) {
                return null;
            }

            @Override public JSONObject getPromoFromMobileConfig() {
                // Returns the CTShareActivity config content parsed as JSON. It returns null when
                // the model or its content is missing, or when the content is not valid JSON,
                // because the JSONException is swallowed.
                try {
                    CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager
                            .getMobileConfigModelByCategory("CTShareActivity");
                    if (configModel != null && configModel.configContent != null) {
                        return new JSONObject(configModel.configContent);
                    }
                } catch (JSONException ignore) {
                }
                return null;
            }

            @Override
            public void displayImage(String url, ImageView imageView, CTShareImageLoader.ImageLoaderOptions options,
                                     final CTShareImageLoader.Callback loadCallback) {
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                // Tap-to-retry is always off. When options are given, their defaultDrawable is
                // shown while loading, on failure and for an empty uri.
                builder.setTapToRetryEnabled(false);
                if (options != null) {
                    builder.showImageOnLoading(options.defaultDrawable);
                    builder.showImageOnFail(options.defaultDrawable);
                    builder.showImageForEmptyUri(options.defaultDrawable);
                }
                // Any url whose text begins with res, for example res/logo.png, skips the disk
                // cache. Null urls fall through to the normal cache setting.
                if(url!=null && url.startsWith("res")){
                    builder.cacheOnDisk(false);
                }

                CtripImageLoader.getInstance().displayImage(url, imageView, builder.build(),
                        new DrawableInfoListener() {
                            @Override
                            public void onLoadingStarted(String uri, ImageView imageView) {
                                if (loadCallback != null) {
                                    loadCallback.onLoadingStarted(uri, imageView);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String uri, ImageView imageView, Throwable failReason) {
                                if (loadCallback != null) {
                                    loadCallback.onLoadingFailed(uri, imageView, failReason);
                                }
                            }

                            // The Drawable-only callback is left empty. Results reach loadCallback
                            // through the overload below, which also carries image info.
                            @Override
                            public void onLoadingComplete(String url, ImageView imageView, Drawable resource) {

                            }

                            @Override
                            public void onLoadingComplete(String url, ImageView imageView, Drawable resource,
                                                          CtripImageInfo info) {
                                if (loadCallback != null) {
                                    CTShareImageLoader.ImageInfo newInfo = new CTShareImageLoader.ImageInfo();
                                    // When the loader supplies no info, newInfo keeps the default
                                    // field values of CTShareImageLoader.ImageInfo, and the
                                    // callback still fires.
                                    if (info != null) {
                                        newInfo.width = info.getWidth();
                                        newInfo.height = info.getHeight();
                                        newInfo.gifDurationMs = info.getGifDurationMs();
                                    }
                                    loadCallback.onLoadingComplete(url, imageView, resource, newInfo);
                                }
                            }
                        });
            }

                    @Override
                    public void fetchToDiskCache(String url, final CTShareConfig.ImageDownloadListener listener) {
                        // listener must be non-null. Success hands back the cached file and
                        // failure the cause, both without a null check.
                        CtripImageLoader.getInstance().fetchToDiskCache(url, new ImageCacheController.ImageDownloadListener() {
                            @Override
                            public void onSuccess(File file) {
                                listener.onSuccess(file);
                            }

                            @Override
                            public void onFail(Throwable e) {
                                listener.onFail(e);
                            }
                        });

                    }
                });
    }

    /**
     * Starts the UBT agent with this client id and picks DEV in a test environment, PRD otherwise.
     * It then sets the buildLogParams map as global variables when a context is given.
     */
    public static void initUbtAgent(Context applicationContext){
        try {
            String clientID = ClientID.getClientID();
            String appID = "YOUR_UBT_APP_ID";
            Environment currentEnv = Env.isTestEnv() ? Environment.DEV : Environment.PRD;
            UBTMobileAgent.getInstance().init(applicationContext, appID, clientID, true, currentEnv);
            if (applicationContext!=null){
                // Runs after init, so if buildLogParams throws, the agent stays initialised
                // without global variables. The catch below only prints the error.
                HashMap<String, Object> infoMap = buildLogParams(applicationContext);
                UBTMobileAgent.getInstance().setGlobalVars(infoMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
