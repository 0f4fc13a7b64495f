/*
 * Checks app startup and network wiring against the stub server. doInit gets a client ID, then
 * starts AB tests, mobile config and UBT, and none of them start when the server cannot be
 * reached. Further tests cover the one-time device-profile upload, the network monitor's periodic
 * check, the routing of UI log calls to UBT, and crash recording. ubt filters
 * UBTMobileAgent.events(), whose entries hold a type, a name and a payload. awaitNetworkIdle waits
 * on the shared OkHttp dispatcher so that assertions see finished calls.
 */
package ctrip.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StubServerRule.await;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationType;
import ctrip.android.login.provider.User;
import ctrip.android.network.monitors.NetworkPerformanceMonitor;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.AppInitializer;
import ctrip.base.MainApplication;
import ctrip.business.imageloader.imageinspect.ImageInspectUtils;
import ctrip.business.util.TimerHandler;
import ctrip.common.util.UbtLogger;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.NetworkEndpoints;
import server.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class NetworkStartupTest {
    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * The application under test is the app's own MainApplication, and doInit is called on it
     * directly.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    /**
     * A call can be queued before it runs, so idle requires both the running and the queued counts
     * to be zero.
     */
    public static void awaitNetworkIdle() {
        Dispatcher dispatcher = NetworkConfigManager.getInstance().getHttpClient().dispatcher();
        await(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
    }

    /**
     * Keeps the events whose type equals the given type, and whose name matches unless the name is
     * null, in recorded order.
     */
    static List<Object[]> ubt(String type, String name) {
        List<Object[]> out = new ArrayList<>();
        for (Object[] e : UBTMobileAgent.events()) {
            if (type.equals(e[0]) && (name == null || name.equals(e[1]))) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * Reads the stored experiment result under the AB-testing domain and returns its expVersion.
     */
    private static String homeVersion() {
        return JSON.parseObject(CTKVStorage.getInstance().getString(CtripABTestingManager.DOMAIN, "230101_gourmet_home", "")).getString("expVersion");
    }

    /**
     * Counts the requests received so far, sends one more, and waits until a newer request has
     * arrived. It then waits for the network to go idle, so the reply is stored before homeVersion
     * reads it.
     */
    private static String fetchHomeVersion() {
        int asked = NetworkEndpoints.received("/GetABTestModels.json").size();
        CtripABTestingManager.getInstance().sendGetABTestModels();
        await(() -> NetworkEndpoints.received("/GetABTestModels.json").size() > asked);
        awaitNetworkIdle();
        return homeVersion();
    }

    @Test
    public void startupGetsClientIdThenAbTestsMobileConfigAndUbt() {
        // Clears the cached mobile config, so startup has to fetch GetAppConfigV2 from the server.
        CtripMobileConfigManager.cleanLocalMCDConfig();
        // UBT events can outlive a test, so init events are counted from this baseline.
        int inits = ubt("init", null).size();
        app.doInit();
        // Each of three signs has to appear: a new UBT init, a config request, and a stored AB
        // result for the home experiment.
        await(() -> ubt("init", null).size() > inits && !NetworkEndpoints.received("/GetAppConfigV2.json").isEmpty()
                && !CTKVStorage.getInstance().getString(CtripABTestingManager.DOMAIN, "230101_gourmet_home", "").isEmpty());

        String clientId = ClientID.getClientID();
        // The ID has to be 52300 followed by 15 digits, 20 characters in all, as in
        // 52300000000000000042 below.
        assertTrue(clientId, clientId.matches("52300\\d{15}"));
        // The first AB request already carries the new ID, so the ID was obtained first.
        assertEquals(clientId, NetworkEndpoints.received("/GetABTestModels.json").get(0).getString("clientId"));
        assertTrue(String.valueOf(ubt("init", null).get(inits)[2]).startsWith(clientId));
        // Every key from buildLogParams has to be in UBT's global info.
        assertTrue(UBTMobileAgent.getInstance().getGlobalInfo().keySet().containsAll(AppInitializer.buildLogParams(app).keySet()));
        awaitNetworkIdle();

        // each client keeps its one version of an experiment; other clients can get the other version
        String version = homeVersion();
        // The IDs are the base ID with a suffix from 0 to 7. Together they must yield exactly the
        // versions A and B.
        Set<String> versions = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            ClientID.saveClientID(clientId + i);
            versions.add(fetchHomeVersion());
        }
        // Restoring the base ID must bring back the version it had before.
        ClientID.saveClientID(clientId);
        assertEquals(version, fetchHomeVersion());
        assertEquals(new HashSet<>(Arrays.asList("A", "B")), versions);

        // the fetched ImageInspect config turns inspection on: an image far larger than its view is reported
        ImageView view = new ImageView(app);
        // A 300 by 300 view showing a 1080 by 1080 image, 3.6 times larger on each side.
        view.layout(0, 0, 300, 300);
        String url = "https://img.example/big.jpg";
        ImageInspectUtils.inspectImage(new ImageInfo() {
            @Override
            public int getWidth() {
                return 1080;
            }

            @Override
            public int getHeight() {
                return 1080;
            }
        }, new ImageRequest(url, null), view, url, DraweeHolder.create(new GenericDraweeHierarchy(new ColorDrawable()), app));
        // Exactly one inspect metric, for this one image.
        assertEquals(1, ubt("metric", "o_image_inspect_v2").size());
    }

    @Test
    public void startupWithServerDownStartsNoneOfTheThree() {
        // Points the base URL at port 1 on loopback, where nothing listens, so the client ID
        // request fails.
        SharedPreferenceUtil.putString("test_soa_base_url", "http://127.0.0.1:1/");
        int inits = ubt("init", null).size();
        app.doInit();
        // This log line marks the failed client ID request. The idles that follow let any later
        // work finish before the checks.
        await(() -> ShadowLog.getLogsForTag("LogUtil").stream().anyMatch(l -> "clientId failed".equals(l.msg)));
        awaitNetworkIdle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ClientID.getClientID());
        assertEquals(inits, ubt("init", null).size());
        // No keys at all under the AB domain: no experiment result was stored.
        assertTrue(CTKVStorage.getInstance().getMMKVAllKeys(CtripABTestingManager.DOMAIN).length == 0);
    }

    @Test
    public void deviceProfileIsUploadedOnceWithCachedLocation() {
        // A granted permission and a last known GPS fix at 31.23, 121.47, which startLocating
        // picks up so it can be cached before startup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        CTLocationManager.getInstance().setPreLocationHandler(null);
        CTLocationManager.getInstance().startLocating("", CTLocationType.Default, false, c -> { });

        app.doInit();
        // A pause and resume plus a second activity give the upload more chances to fire, and the
        // assertion below allows only one.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.pause().resume();
        Robolectric.buildActivity(Activity.class).setup();
        // Advances 10 seconds of looper time so any delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> !NetworkEndpoints.received("/UploadDeviceProfile.json").isEmpty());
        awaitNetworkIdle();
        // A further 10 seconds after the first upload, so a repeat upload would be caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        List<JSONObject> uploads = NetworkEndpoints.received("/UploadDeviceProfile.json");
        assertEquals(1, uploads.size());
        assertEquals(31.23, uploads.get(0).getDoubleValue("Latitude"), 1e-9);
        assertEquals(121.47, uploads.get(0).getDoubleValue("Longitude"), 1e-9);
        assertEquals("5230", uploads.get(0).getString("appId"));
    }

    @Test
    public void monitorLogsSotpExceptionWhenOnlySotpFails() throws Exception {
        // checkRunnable is private, so reflection fetches it, letting the test run the monitor's
        // check on demand.
        Field field = NetworkPerformanceMonitor.class.getDeclaredField("checkRunnable");
        field.setAccessible(true);
        Runnable minuteCheck = (Runnable) field.get(NetworkPerformanceMonitor.getInstance());
        // Running the check once before the baseline count means an event from earlier activity is
        // already counted.
        runOnTimer(minuteCheck);
        int logged = ubt("monitor/1", "o_network_exception").size();

        // From here the stub fails SOTP while HTTP keeps working.
        NetworkEndpoints.sotpDown = true;
        List<Boolean> results = new CopyOnWriteArrayList<>();
        for (int i = 1; i <= 5; i++) {
            // Clearing the local config each round makes every call go to the server, for five
            // HTTP successes in all.
            CtripMobileConfigManager.cleanLocalMCDConfig();
            CtripMobileConfigManager.sendGetMobileConfigs(results::add);
            final int n = i;
            await(() -> results.size() == n);
            awaitNetworkIdle();
        }
        // One check after the five rounds must log exactly one event: type 2, with http_success 5
        // and sotp_success 0.
        runOnTimer(minuteCheck);

        List<Object[]> events = ubt("monitor/1", "o_network_exception");
        assertEquals(logged + 1, events.size());
        Map<?, ?> tags = (Map<?, ?>) events.get(logged)[2];
        assertEquals("2", tags.get("type"));
        assertEquals("5", tags.get("http_success"));
        assertEquals("0", tags.get("sotp_success"));

        // HTTP failing while SOTP works is type 1
        for (int i = 0; i < 5; i++) {
            NetworkPerformanceMonitor.getInstance().reportHTTP(false);
            NetworkPerformanceMonitor.getInstance().reportSOTP(true);
        }
        runOnTimer(minuteCheck);
        assertEquals("1", ((Map<?, ?>) ubt("monitor/1", "o_network_exception").get(logged + 1)[2]).get("type"));
    }

    private static void runOnTimer(Runnable task) throws InterruptedException {
        // The countdown is posted after the task on the same TimerHandler. If it does not count
        // down within 10 seconds, await returns false and the test fails.
        CountDownLatch done = new CountDownLatch(1);
        TimerHandler.getInstance().post(task);
        TimerHandler.getInstance().post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void uiLogCallbacksAndUbtLoggerReachUbt() {
        // initAll installs the UI log config that getUILogConfig returns.
        AppInitializer.initAll(app);
        BaseUIConfig.BaseUILogConfig log = BaseUIConfig.getUILogConfig();
        Map<String, Object> data = new HashMap<>();
        data.put("dish", "noodles");
        Map<String, String> dims = new HashMap<>();
        dims.put("from", "test");
        // Each call is expected to produce one UBT event, of type control/click, pageview, trace,
        // metric or jslog.
        log.logCode("c_gourmet_click");
        log.logPage("gourmet_home", data);
        log.logPage("gourmet_detail", data, dims);
        log.logTrace("o_gourmet_trace", data);
        log.logTrace("o_gourmet_extra", "page42", dims);
        UbtLogger.sendMetric("o_gourmet_metric", 2.5, dims);
        UbtLogger.trackJSLog("o_gourmet_js", data);

        assertEquals(1, ubt("control/click", "c_gourmet_click").size());
        assertEquals("noodles", ((Map<?, ?>) ubt("pageview", "gourmet_home").get(0)[2]).get("dish"));
        assertEquals(1, ubt("pageview", "gourmet_detail").size());
        // The plain trace and the jslog carry the data map itself. The page-tagged trace and the
        // metric carry an Object[] whose first element is the page or the value.
        assertEquals(data, ubt("trace", "o_gourmet_trace").get(0)[2]);
        assertEquals("page42", ((Object[]) ubt("trace", "o_gourmet_extra").get(0)[2])[0]);
        assertEquals(2.5, ((Object[]) ubt("metric", "o_gourmet_metric").get(0)[2])[0]);
        assertEquals(data, ubt("jslog", "o_gourmet_js").get(0)[2]);
    }

    @Test
    public void crashIsRecordedWithAppProviderThenHandedOn() throws Exception {
        // The test replaces the default handler, so it restores the original in the finally block
        // for later tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The recorder goes in before initAll, so the app's handler finds it and hands crashes on
        // to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            ClientID.saveClientID("52300000000000000042");
            AppInitializer.initAll(app);
            RuntimeException boom = new RuntimeException("boom");
            // Calling the installed handler directly records the crash without killing the test
            // thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

            assertEquals(boom, handedOn.get(0));
            // The crash record goes under files/crash, and exactly one file is expected.
            File[] records = new File(app.getFilesDir(), "crash").listFiles();
            assertEquals(1, records.length);
            JSONObject record = JSON.parseObject(new String(Files.readAllBytes(records[0].toPath()), "UTF-8"));
            assertEquals("52300000000000000042", record.getString("clientID"));
            assertEquals("8892", record.getString("sourceId"));
            // The record's user and foreground fields have to match the live values when it is
            // read.
            assertEquals(User.getUserID(), record.getString("userId"));
            assertEquals(AppInfoUtil.isAppOnForeground(), record.getBooleanValue("foreground"));
            assertTrue(record.getString("stack").contains("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
