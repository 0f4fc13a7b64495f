/*
 * Drives H5UtilPlugin and the utility classes behind it under Robolectric, with a fresh
 * StubServerRule server for each test. Most tests open an H5Container on a URL and fetch the
 * plugin the container registered on its web view. They then call a bridge method with a JSON
 * command, drain the main looper with idle, and read the last script the web view evaluated. That
 * script wraps one JSON result in a call, so callback cuts out the text between the outer
 * parentheses and checks its tag. The remaining tests call DeviceInfoUtil, ImageUrlUtil,
 * GpsExifWriter and ActivityStack directly.
 */
package ctrip.common.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Looper;

import app.core.bus.BusEventHandler;
import ctrip.android.bus.BusManager;
import ctrip.android.location.CTLocationManager;
import ctrip.android.login.provider.CTDeviceInfoProvider;
import ctrip.android.location.CTLocationType;
import ctrip.android.qrcode.QRCodeBusObject;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.plugin.H5BaseUtilPlugin;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Container;
import ctrip.base.HybridConfigInitializer;
import ctrip.base.MainApplication;
import ctrip.business.UserProviderHolder;
import ctrip.common.util.ActivityStack;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.common.util.GpsExifWriter;
import ctrip.common.util.ImageCacheUtil;
import ctrip.common.util.ImageUrlUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class H5UtilPluginTest {
    /**
     * JUnit runs the rule's before step ahead of setUp and stops the server after each test, so
     * every test gets its own server URL under test_soa_base_url.
     */
    @Rule
    public StubServerRule server = new StubServerRule();
    private Application app;

    /**
     * Runs after the rule for each test, so the bus handler and hybrid config exist before any
     * container is built.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BusManager.init(new BusEventHandler());
        HybridConfigInitializer.initHybridConfig();
    }

    /**
     * Takes the activity through setup(), which creates, starts and resumes it, with the page URL
     * in EXTRA_URL, and returns the live H5Container.
     */
    private H5Container open(String url) {
        return Robolectric.buildActivity(H5Container.class,
                new Intent(app, H5Container.class).putExtra(H5Container.EXTRA_URL, url)).setup().get();
    }

    /**
     * The cast throws ClassCastException if some other object was registered under
     * H5BaseUtilPlugin.TAG, and the result is null if nothing was.
     */
    private static H5UtilPlugin utilPlugin(H5Container container) {
        return (H5UtilPlugin) shadowOf(container.mWebView).getJavascriptInterface(H5BaseUtilPlugin.TAG);
    }

    /**
     * For a script such as cb({"tag":"scan","data":{}}), the substring from after the first ( to
     * before the last ) is the JSON object. If nothing was evaluated, js is null and this throws;
     * a script with no parentheses makes substring throw.
     */
    private static JSONObject callback(H5Container container, String tag) throws Exception {
        String js = shadowOf(container.mWebView).getLastEvaluatedJavascript();
        JSONObject result = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals(tag, result.getString("tag"));
        return result;
    }

    /**
     * Runs every task due on the main looper, so work the plugin posted there is done before the
     * asserts read the web view.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanQRCodeWithCameraSendsTheScannedText() throws Exception {
        // Camera permission is granted up front, and the text stored under SCAN_TEXT_KEY is what
        // the scan is expected to hand back as data.keyWords.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SharedPreferenceUtil.putString(QRCodeBusObject.SCAN_TEXT_KEY, "https://m.example/menu");
        H5Container container = open("https://m.example/scan");
        utilPlugin(container).scanQRCode("{\"callbackTagName\":\"scan\"}");
        idle();
        assertEquals("https://m.example/menu", callback(container, "scan").getJSONObject("data").getString("keyWords"));
    }

    @Test
    public void crossPackageJumpUrlLoadsTheModulePage() throws Exception {
        H5Container container = open("https://m.example/home");
        // The page is expected to load the module URL for path register with the param appended,
        // in the same web view, and then answer with tag jump.
        utilPlugin(container).crossPackageJumpUrl(
                "{\"callbackTagName\":\"jump\",\"arguments\":{\"path\":\"register\",\"param\":\"index.html#register\"}}");
        idle();
        assertEquals(H5URL.getHybridModuleURL("register") + "index.html#register",
                shadowOf(container.mWebView).getLastLoadedUrl());
        // callback asserts the tag itself, so its return value is not needed here.
        callback(container, "jump");
    }

    @Test
    public void asyncExecuteJSRunsInThePageAndTheValueReachesTheListener() throws Exception {
        H5Container container = open("https://m.example/home");
        H5UtilPlugin plugin = utilPlugin(container);
        List<String> results = new ArrayList<>();
        // quotes and line breaks reach the page as written
        String script = "document.querySelector('h1').textContent\n";
        // results::add is the listener; it only gets a value once setValue answers with the
        // matching seqId.
        plugin.asyncExecuteJS(script, results::add);
        idle();
        String js = shadowOf(container.mWebView).getLastEvaluatedJavascript();
        // The evaluated script hands the user script to eval as a JSON string literal. The regex
        // cuts that literal out, and wrapping it in brackets lets JSONArray decode it, so an
        // escaped \n turns back into a real line break before the comparison.
        assertEquals(script, new JSONArray("[" + js.replaceAll("(?s).*eval\\((.*)\\);ret\\.seqId=.*", "$1") + "]").getString(0));
        // The number written after ret.seqId= ties the page's answer to this request.
        String seqId = js.replaceAll("(?s).*ret\\.seqId=(\\d+);.*", "$1");
        // Plays the page's answer: va is the value, and seqId must equal the number above for the
        // listener to receive Menu.
        plugin.setValue("{\"va\":\"Menu\",\"seqId\":" + seqId + "}");
        assertEquals("[Menu]", results.toString());
    }

    @Test
    public void asyncExecuteJSSkipsGuardedPages() {
        // For this URL the plugin is expected to evaluate nothing, so the last evaluated script
        // stays null.
        H5Container container = open("https://m.example/x1e_o28/page");
        List<String> results = new ArrayList<>();
        utilPlugin(container).asyncExecuteJS("document.title", results::add);
        idle();
        assertNull(shadowOf(container.mWebView).getLastEvaluatedJavascript());
    }

    @Test
    public void deviceInfoMapCollectsAccountClientAndCachedCoordinate() {
        // No server: start-up keeps the client ID set below.
        SharedPreferenceUtil.putString("test_soa_base_url", "http://127.0.0.1:1/");
        ((MainApplication) app).doInit();
        // Both permissions are granted before the coordinate and the device info are read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // The provider reports user u1001 as a logged-in member, and the device map is expected to
        // show that ID as account.
        UserProviderHolder.setProvider(new UserProviderHolder.UserProvider() {
            @Override
            public String getUserID() {
                return "u1001";
            }

            @Override
            public String getToken() {
                return "";
            }

            @Override
            public boolean isMemberLogin() {
                return true;
            }

            @Override
            public void openUri(android.app.Activity activity, android.net.Uri uri) {
            }

            @Override
            public void refreshSession() {
            }
        });
        // Both maps below are expected to report this saved value as clientID.
        ClientID.saveClientID("c-42");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The shadow location manager gives this GPS fix as the last known location, which the
        // locating call is expected to cache for getDeviceInfoMap.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Nulling the pre-location handler keeps any gate set earlier, like the one
        // LocationPermissionTest registers, out of this request; the callback is empty because
        // only the cached coordinate is read.
        CTLocationManager.getInstance().setPreLocationHandler(null);
        CTLocationManager.getInstance().startLocating("", CTLocationType.Default, false, c -> { });

        Map<String, String> info = DeviceInfoUtil.getDeviceInfoMap();
        assertEquals("u1001", info.get("account"));
        assertEquals("c-42", info.get("clientID"));
        assertEquals("31.23", info.get("latitude"));
        assertEquals("121.47", info.get("longitude"));
        assertEquals("\u5b89\u5353", info.get("OS"));
        // The provider's map must agree with DeviceInfoUtil on clientID and longitude and name the
        // device by Build.MODEL.
        Map<String, String> appInfo = CTDeviceInfoProvider.getIDeviceInfoProvider().getDeviceInfoMap();
        assertEquals("c-42", appInfo.get("clientID"));
        assertEquals("121.47", appInfo.get("longitude"));
        assertEquals(Build.MODEL, appInfo.get("deviceName"));
    }

    @Test
    public void cachedImageResolvesToItsFileAndMarksNoMedia() throws Exception {
        String url = "https://img.example/dish.jpg";
        // With no file cached, the URL comes back unchanged.
        assertEquals(url, ImageUrlUtil.resolveImageUrl(url));
        File cached = new File(ImageCacheUtil.getImageCachePath(url));
        // createNewFile returns false when the file already exists, so this also proves the cache
        // held nothing for this URL beforehand.
        assertTrue(cached.createNewFile());
        assertEquals("file:///" + cached.getPath(), ImageUrlUtil.resolveImageUrl(url));
        // A .nomedia file is expected in the cache folder; Android's media scanner skips folders
        // that hold one.
        assertTrue(new File(ImageCacheUtil.getImageCacheDir(), ".nomedia").exists());
    }

    @Test
    public void gpsExifWriterStoresTheCoordinate() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpg");
        // An 8x8 JPEG written through ImageIO gives ExifInterface a real file to write the GPS
        // tags into.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Locale locale = Locale.getDefault();
        // a decimal comma, as in German, still gives whole seconds
        Locale.setDefault(Locale.GERMANY);
        try {
            // 31.2304 degrees is 31 degrees plus 0.2304 x 60 = 13.824 minutes, and 0.824 x 60 =
            // 49.44 seconds, which is cut to 49. The minus sign goes into the reference as S, not
            // into the value.
            GpsExifWriter.writeGpsExif(photo.getPath(), -31.2304, 121.5);
        } finally {
            // The default locale is restored even if writing throws, so later tests format numbers
            // as before.
            Locale.setDefault(locale);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        assertEquals("31/1,13/1,49/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        assertEquals("S", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        assertEquals("E", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
    }

    @Test
    public void topActivityFollowsTheAppsActivityLifecycle() {
        ((MainApplication) app).doInit();
        // After doInit, ActivityStack is expected to track activities through their lifecycle: the
        // second one set up becomes the top, and destroying it makes the first the top again.
        H5Container first = open("https://m.example/a");
        ActivityController<H5Container> second = Robolectric.buildActivity(H5Container.class,
                new Intent(app, H5Container.class).putExtra(H5Container.EXTRA_URL, "https://m.example/b")).setup();
        assertSame(second.get(), ActivityStack.getTopActivity());
        second.destroy();
        assertSame(first, ActivityStack.getTopActivity());
    }
}
