/*
 * Application class that starts the app's shared services once the boot agreement is accepted.
 * onCreate stores the instance and the foundation context, then runs doInit only if the agreement
 * reports agreed. doInit sets the network environment, runs initializers, sets up the page-render
 * watch, the database, and the map and location privacy flags, then requests a client ID and
 * starts package downloads. AB testing, mobile config and the UBT agent wait on the client ID,
 * since they start only in its success callback. The lifecycle callbacks, registered last, keep
 * ActivityStack in step with activities and trigger one delayed device-profile upload.
 */
package ctrip.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.ctrip.apm.uiwatch.CTUIWatch;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTHMTType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.pkg.PackageManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.ClientIDManager;
import ctrip.android.service.clientinfo.DeviceProfileManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.base.gourmet.privacy.BootAgreementManager;
import base.core.init.CoreInitializer;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {

    static MainApplication instance;
    static Activity currentActivity;

    /**
     * Makes sure the upload is scheduled once per process, even though every activity resume
     * reaches the callback.
     */
    private boolean profileUploaded;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Paired with the remove in onActivityDestroyed, so ActivityStack holds only
            // activities that are not yet destroyed.
            ctrip.common.util.ActivityStack.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // 应用启动后延迟回传appInfo
            if (!profileUploaded) {
                // Set before posting, so resumes during the 10-second wait do not schedule a
                // second upload.
                profileUploaded = true;
                uploadDeviceProfileDelayed();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ctrip.common.util.ActivityStack.remove(activity);
        }
    };

    /**
     * Builds the location part of the profile from cached values only. Each key is added only when
     * its source is present, so the map can be empty. Country is first taken from the city's
     * country name, then overwritten for the three HMT types. For example, a city with a country
     * name and a cached type of TAIWAN ends with Country "中国台湾".
     */
    private Map<String, Object> collectLocationParams() {
        Map<String, Object> map = new HashMap<>();
        CTCoordinate2D coord2D = CTLocationUtil.getCachedCoordinate();
        if (coord2D != null) {
            map.put("Latitude", coord2D.latitude);
            map.put("Longitude", coord2D.longitude);
        }
        CTCtripCity city = CTLocationUtil.getCachedCtripCity();
        if (city != null) {
            if (!StringUtil.isEmpty(city.CountryName)) {
                map.put("Country", city.CountryName);
            }
            CTHMTType hmtType = CTLocationUtil.getCachedHMTType();
            switch (hmtType) {
                case HONGKONG:
                    map.put("Country", "中国香港");
                    break;
                case TAIWAN:
                    map.put("Country", "中国台湾");
                    break;
                case MACAU:
                    map.put("Country", "中国澳门");
                    break;
                default:
                    break;
            }
            ArrayList<CTCtripCity.CityEntity> entities = city.CityEntities;
            if (entities != null && entities.size() > 0) {
                // Only the first city entity's name is used.
                map.put("City", entities.get(0).CityName);
            }
            if (!StringUtil.isEmpty(city.ProvinceName)) {
                map.put("Province", city.ProvinceName);
            }
        }
        return map;
    }

    private void uploadDeviceProfileDelayed() {
        // The delay is 10 * 1000 ms, or 10 seconds. The location params are collected when the
        // runnable runs, not when it is posted, so caches filled during the wait are included.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the same value passed to sendCreateClientID below. Success and failure are
                // only logged.
                DeviceProfileManager.uploadDeviceProfile(MainApplication.this, "5230", collectLocationParams(), new DeviceProfileManager.OnSendDeviceInfoResult() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d("device profile success");
                    }

                    @Override
                    public void onFailed() {
                        LogUtil.d("device profile failed");
                    }
                });
                profileUploaded = true;
            }
        }, 10 * 1000);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded by the init code.
        MultiDex.install(this);
    }

    public void doBaseInitIfNeed() {
        // Without an accepted agreement nothing below runs at startup; doInit stays public so it
        // can be called later.
        if (BootAgreementManager.getInstance().isAgreed()) {
            doInit();
        }
    }

    public void doInit() {
        // Saves the production environment before any initializer reads it.
        Env.saveNetworkEnv(Env.eNetworkEnvType.PRD);
        AppInitializer.initAll(this);
        // The page-render watch: every screen from now on, H5 pages recognised by their container.
        CTUIWatch.getInstance().setPageClasses(Collections.<Class>singleton(H5Container.class), null, null);
        CTUIWatch.getInstance().init(this, null);

        DbManage.setContext(this);
        CoreInitializer.init(this);
        // These privacy flags are set only on this path, that is, after the agreement is accepted.
        SDKInitializer.setAgreePrivacy(FoundationContextHolder.getApplication(), true);
        LocationClient.setAgreePrivacy(true);

        ClientIDManager.sendCreateClientID(this, "5230", new ClientIDManager.OnGetClientResult() {
            @Override
            public void onSuccess(String clientID) {
                LogUtil.d("clientId success");
                ClientID.saveClientID(clientID);
                // Runs only after the client ID is saved; on failure none of these steps run and
                // the failure is only logged.
                CtripABTestingManager.getInstance().sendGetABTestModels();
                CtripMobileConfigManager.sendGetMobileConfigs(new CtripMobileConfigManager.CtripMobileConfigCallBack() {
                    @Override
                    public void mobileConfigCallback(boolean success) {

                    }
                });
                AppInitializer.initUbtAgent(MainApplication.this);
            }

            @Override
            public void onFailed() {
                LogUtil.d("clientId failed");
            }
        }, false);

        PackageManager.requestAndDownloadNewestPackagesIfNeed();
        // Registered last, so activities created before doInit runs are not in ActivityStack, and
        // the profile upload cannot start before this point.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before doBaseInitIfNeed, because doInit reads the application back through
        // FoundationContextHolder.
        instance = this;
        FoundationContextHolder.setContext(this);
        FoundationContextHolder.setApplication(this);
        LogUtil.setxlgEnable(Env.isTestEnv());
        doBaseInitIfNeed();
    }
}
