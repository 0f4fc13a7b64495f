/*
 * Drives the package layer end to end against the stub server. Each test records an older install
 * with install, starts a check, download or preview, and waits with await. It then reads back what
 * the package database and the module directory hold. setUp swaps in an install provider that
 * installs no bundle and only records hotfix product names, so hotfix handling can be checked
 * without a real patch. Background work is judged finished by log tags and toasts, and further
 * tests cover config switches, map helpers, marker serialisation and version comparison.
 */
package ctrip.android.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;


import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.util.CTMapStyleUtil;
import ctrip.android.map.util.CTMapUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.pkg.util.PackageV3Config;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.base.HybridConfigInitializer;
import ctrip.base.MainApplication;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class PackageTest {
    @Rule
    public StubServerRule rule = new StubServerRule();
    /**
     * Product names passed to installHotfix, in call order; a copy-on-write list because the
     * provider may be called off the test thread while the test reads it.
     */
    private final List<String> hotfixes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Runs before each test, so every package flow sees this provider.
        PackageConfig.init(new InstallProvider() {
            @Override
            public String getBundleOriginalApkPath(String bundleName) {
                // No original APK path and no bundle install, so bundle packages can't be
                // installed through this provider.
                return null;
            }

            @Override
            public boolean installBundle(String bundleName, String apkPath) {
                return false;
            }

            @Override
            public int installHotfix(String productName, InputStream inputStream) {
                // Only the name is kept; the stream is not read, and 0 is returned as the result.
                hotfixes.add(productName);
                return 0;
            }
        });
    }

    @Test
    public void startUpInstallsNewerPackagesAndRecordsThem() throws Exception {
        // Version 1.0.0 with pkgId 1 is older than what the test expects to be fetched, so rn_food
        // should be replaced.
        install("rn_food", "1.0.0", "old.html");
        install("map_style_gourmet", "1.0.0", "style.json");

        // what the app runs once the user has agreed
        ((MainApplication) RuntimeEnvironment.getApplication()).doInit();
        // The first PackageManager log line is the signal that the check has run; await then adds
        // a pause and a main-looper idle.
        await(() -> !ShadowLog.getLogsForTag("PackageManager").isEmpty());

        PackageModel food = PackageDBUtil.getDownloadedHybridPackageModel("rn_food");
        assertEquals("1.0.2", food.version);
        assertEquals("1002", food.getPkgId());
        File dir = new File(PackageUtil.getHybridModuleDirectoryPath("rn_food"));
        assertTrue(new File(dir, "index.html").exists());
        assertTrue(new File(dir, "main.js").exists());
        // The old module's file is gone, so the new package replaces the directory instead of
        // merging into it.
        assertFalse(new File(dir, "old.html").exists());
        // the map style is already at the newest version: not downloaded again
        assertEquals(1, downloads());
    }

    @Test
    public void failedDownloadLeavesTheInstalledPackage() throws Exception {
        install("rn_food", "1.0.0", "old.html");
        // Every zip request now fails with status 500, while the package list itself still
        // answers.
        rule.server.route(".zip", req -> StubServer.Response.status(500, "down"));

        PackageManager.requestAndDownloadNewestPackagesIfNeed();
        await(() -> !ShadowLog.getLogsForTag("PackageManager").isEmpty());

        // The failed download must leave both the recorded version and the old files in place.
        assertEquals("1.0.0", PackageDBUtil.getDownloadedHybridPackageModel("rn_food").version);
        assertTrue(new File(PackageUtil.getHybridModuleDirectoryPath("rn_food"), "old.html").exists());
    }

    @Test
    public void previewOfReactNativeOrMiniAppPackageReplacesTheModule() throws Exception {
        // Each round reinstalls old.html, so both preview types start from the same state and each
        // must replace it.
        for (String type : new String[]{"MiniApp", "ReactNative"}) {
            install("rn_gourmet_home", "1.0.0", "old.html");

            // previewPacakge returns true as soon as the URL is accepted; the download happens
            // afterwards, hence the await on the recorded pkgId.
            assertTrue(PackagePreViewManager.previewPacakge(previewUrl(type, "9001")));
            await(() -> "9001".equals(recorded("rn_gourmet_home").getPkgId()));

            File dir = new File(PackageUtil.getHybridModuleDirectoryPath("rn_gourmet_home"));
            assertTrue(new File(dir, "index.html").exists());
            assertFalse(new File(dir, "old.html").exists());
            // The toast prefix is the platform name, except that ReactNative gives none: MiniApp
            // yields "MiniApp预览下载成功: rn_gourmet_home - 9001", ReactNative yields "预览下载成功:
            // rn_gourmet_home - 9001".
            assertTrue(ShadowToast.showedToast(type.replace("ReactNative", "") + "预览下载成功: rn_gourmet_home - 9001"));
        }
        // After a preview the product is marked to skip normal installs, so a later update check
        // won't overwrite the previewed module.
        assertTrue(PackageInstallManager.isIgnoreInstallForProduct("rn_gourmet_home"));
    }

    @Test
    public void previewOfHotfixOnlyDownloads() throws Exception {
        install("hotfix_gourmet", "0.9.0", "patch.txt");

        assertTrue(PackagePreViewManager.previewPacakge(previewUrl("AndroidHotfix", "3001")));
        await(() -> "3001".equals(recorded("hotfix_gourmet").getPkgId()));

        // The provider saw exactly one hotfix, for this product.
        assertEquals("[hotfix_gourmet]", hotfixes.toString());
        // The module directory is untouched: a hotfix preview hands the stream to installHotfix
        // instead of unpacking into it.
        assertTrue(new File(PackageUtil.getHybridModuleDirectoryPath("hotfix_gourmet"), "patch.txt").exists());
        assertTrue(ShadowToast.showedToast("Hotfix预览下载成功: hotfix_gourmet - 3001"));
    }

    @Test
    public void previewOfUnknownPackageToastsTheError() throws Exception {
        // The URL is accepted even though pkgId 7777 is unknown; the failure only shows later as
        // the error text in a toast.
        assertTrue(PackagePreViewManager.previewPacakge(previewUrl("MiniApp", "7777")));
        await(() -> ShadowToast.showedToast("no package"));
        // Nothing is recorded for the product when the preview fails.
        assertNull(recorded("mini_food"));
    }

    @Test
    public void onlyPreviewUrlsAreAccepted() {
        // Each rejected URL lacks one piece that previewUrl supplies: a null URL, another scheme
        // and host, no type parameter, no _scanPlatform, and no url parameter.
        assertFalse(PackagePreViewManager.previewPacakge(null));
        assertFalse(PackagePreViewManager.previewPacakge("https://m.example/getMcdPublishPreviewData?_scanPlatform=ReactNative&url=x"));
        assertFalse(PackagePreViewManager.previewPacakge("trip-dev://wireless/newMCD?_scanPlatform=ReactNative&url=x"));
        assertFalse(PackagePreViewManager.previewPacakge("trip-dev://wireless/newMCD?type=getMcdPublishPreviewData&url=x"));
        assertFalse(PackagePreViewManager.previewPacakge("trip-dev://wireless/newMCD?type=getMcdPublishPreviewData&_scanPlatform=MiniApp"));
    }

    @Test
    public void switchesReadMobileConfigWithDefaults() {
        // The switches are read only after the foundation config has an app identity, so it is set
        // up first.
        FoundationLibConfig.init(RuntimeEnvironment.getApplication(), "5230", "com.trip.gourmet", "1.2.0",
                "848.000", "32", "Ctrip", "8892", FoundationLibConfig.getBaseInfoProvider());
        try {
            // a content that is no JSON object counts as no config; a missing key gives the key's default
            config("CTPackageDownloadQueueStrategy", "-");
            config("CleanWorkWhenError", "{}");
            assertFalse(PackageV3Config.isNewDownload());
            assertFalse(PackageV3Config.isEnableDeleteWhenError());
            config("CTPackageDownloadQueueStrategy", "{}");
            config("CleanWorkWhenError", "{\"enable\":true}");
            config("CTWebAppInstallWorkDirectly", "{\"enable\":true}");
            config("CTWebAppShareWork", "{\"enable\":false}");
            assertTrue(PackageV3Config.isNewDownload());
            assertTrue(PackageV3Config.isEnableDeleteWhenError());
            assertTrue(PackageV3Config.isEnableInstallWorkDirectly());
            // With enable false the product is kept off shared work, yet the merge flag, absent
            // from the content, comes back as its default true.
            assertFalse(PackageV3Config.shouldUseShareWorkForProudct("rn_switch"));
            assertTrue(PackageV3Config.enableShareWorkMerge("rn_switch"));
        } finally {
            // The scan overrides are static, so each is cleared with an empty content even when an
            // assertion fails, and later tests don't inherit these values.
            for (String key : new String[]{"CleanWorkWhenError", "CTWebAppInstallWorkDirectly", "CTPackageDownloadQueueStrategy", "CTWebAppShareWork"}) {
                config(key, "");
            }
        }
    }

    @Test
    public void mapStyleCheckDownloadsNewestPackageOfTheProduct() throws Exception {
        // An empty product name starts nothing; the single download counted below belongs to
        // map_style_gourmet.
        CTMapStyleUtil.checkMapStyle("");
        CTMapStyleUtil.checkMapStyle("map_style_gourmet");
        await(() -> recorded("map_style_gourmet") != null);

        // With nothing installed before, the newest version of the product is downloaded and
        // recorded.
        assertEquals("1.0.0", recorded("map_style_gourmet").version);
        assertTrue(new File(PackageUtil.getHybridModuleDirectoryPath("map_style_gourmet"), "style.json").exists());
        assertEquals(1, downloads());
    }

    @Test
    public void pageIdOfLocalHybridPageIsItsSandbox() {
        // Registers the page ID provider that FoundationContextHolder hands out below.
        HybridConfigInitializer.initHybridConfig();
        String page = "file://" + PackageUtil.getHybridModuleDirectoryPath("rn_food") + "/index.html?id=3";
        H5Container container = Robolectric.buildActivity(H5Container.class,
                new Intent().putExtra(H5Container.EXTRA_URL, page)).create().get();

        // A file page inside a module directory takes the module name as its page ID, and its
        // query string plays no part.
        assertEquals("rn_food", FoundationContextHolder.getActivityPageIDProvider().getPageIDForActivity(container));
        // A page outside the module directories has no sandbox and gives an empty name.
        assertEquals("", PackageFilePath.getSandboxNameByPageURL("file:///android_asset/index.html"));
    }

    @Test
    public void suggestedMapFollowsTheCoordinate() {
        // The coordinate takes longitude first; a domestic point gets the default map with GCJ02
        // coordinates, one abroad the other map type with WGS84.
        CTMapUtil.CTSuggestedMap shanghai = CTMapUtil.getSuggestedMap(new CTCoordinate2D(121.47, 31.23));
        CTMapUtil.CTSuggestedMap taipei = CTMapUtil.getSuggestedMap(new CTCoordinate2D(121.56, 25.03));

        assertEquals(CTMapUtil.CTMapType.DEFAULT, shanghai.mapType);
        assertEquals(CTCoordinateType.GCJ02, shanghai.coordinateType);
        assertEquals(CTMapUtil.CTMapType.GOOGLE, taipei.mapType);
        assertEquals(CTCoordinateType.WGS84, taipei.coordinateType);
        // Hong Kong is domestic; Seoul, Hanoi, New Delhi and Ulaanbaatar are not
        assertEquals(CTMapUtil.CTMapType.DEFAULT, CTMapUtil.getSuggestedMap(new CTCoordinate2D(114.17, 22.30)).mapType);
        // Each pair is longitude, latitude; all four must map to the non-default type.
        for (double[] abroad : new double[][]{{126.98, 37.57}, {105.85, 21.03}, {77.21, 28.61}, {106.91, 47.92}}) {
            assertEquals(CTMapUtil.CTMapType.GOOGLE, CTMapUtil.getSuggestedMap(new CTCoordinate2D(abroad[0], abroad[1])).mapType);
        }
        assertFalse(CTMapUtil.isPrivacyRestrictedMode());
        assertEquals("com.google.android.apps.maps", CTMapUtil.PACKAGE_GOOGLE_MAP_NAME);
    }

    @Test
    public void markerModelSerialisesWithItsDefaults() throws Exception {
        // The marker model takes its app type from this identity when it is built, so the model is
        // created between the two init calls.
        FoundationLibConfig.init(RuntimeEnvironment.getApplication(), "37", "com.trip.gourmet", "1.2.0",
                "848.000", "32", "Ctrip", "8892", FoundationLibConfig.getBaseInfoProvider());
        CtripMapMarkerModel model = new CtripMapMarkerModel();
        // the stream keeps the value taken when the model was made
        FoundationLibConfig.init(RuntimeEnvironment.getApplication(), "5230", "com.trip.gourmet", "1.2.0",
                "848.000", "32", "Ctrip", "8892", FoundationLibConfig.getBaseInfoProvider());
        // CtripMapLatLng takes latitude first, as the longitude assertion below shows.
        model.mCoordinate = new CtripMapLatLng(31.23, 121.47);
        model.mType = CtripMapMarkerModel.MarkerType.CARD;
        model.mTitle = "Gourmet";
        // A View cannot go through Java serialisation as is; the round trip must still succeed and
        // bring this field back as null.
        model.markerView = new View(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(model);
        }
        CtripMapMarkerModel copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (CtripMapMarkerModel) in.readObject();
        }

        assertEquals(121.47, copy.mCoordinate.longitude, 0);
        assertNull(copy.markerView);
        assertEquals(CtripMapMarkerModel.MarkerType.CARD, copy.mType);
        // The icon style and card type were never set, so their defaults must come through the
        // stream.
        assertEquals(CtripMapMarkerModel.MarkerIconStyle.DEFAULT, copy.mIconStyle);
        assertEquals(CtripMapMarkerModel.MarkerCardType.DEFAULT, copy.mCardType);
        // The copy keeps the app type of the first identity, while a model built now, under the
        // second identity, does not have it.
        assertTrue(copy.isAppTypeIBU);
        assertFalse(new CtripMapMarkerModel().isAppTypeIBU);
        assertEquals(CtripMapMarkerModel.ClusterType.ROUND_YELLOW, CtripMapMarkerModel.ClusterType.createClusterType(2));
    }

    @Test
    public void versionsCompareNumerically() {
        // Segments compare as numbers, so 10 beats 9 where a string compare would not.
        assertTrue(PackageUtil.compareVersion("1.0.10", "1.0.9") > 0);
        assertTrue(PackageUtil.compareVersion("1.0", "1.0.1") < 0);
        // An empty version sorts below any real one.
        assertTrue(PackageUtil.compareVersion("", "0.0.1") < 0);
        assertEquals(0, PackageUtil.compareVersion("2.1.0", "2.1.0"));
        // Missing trailing segments count as zero, so 1.0 equals 1.0.0 but stays below 1.0.1.
        assertEquals(0, PackageUtil.compareVersion("1.0.0", "1.0"));
    }

    /**
     * Counts log lines under the downloader's tag; the tests read one line per download.
     */
    private static int downloads() {
        return ShadowLog.getLogsForTag("PackageDownloader").size();
    }

    private static String previewUrl(String platform, String pkgId) {
        // The inner URL is encoded so its own ?pkgId= query stays inside the url parameter instead
        // of joining the outer query.
        return "trip-dev://wireless/newMCD?type=getMcdPublishPreviewData&_scanPlatform=" + platform + "&url="
                + Uri.encode("https://mcd.example/restapi/getMcdPublishPreviewData?pkgId=" + pkgId);
    }

    private static void config(String category, String content) {
        // Goes through the scan-override store, which takes precedence over fetched config; an
        // empty content removes the override.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel(category, content);
    }

    private static PackageModel recorded(String productName) {
        return PackageDBUtil.getDownloadedHybridPackageModel(productName);
    }

    /**
     * Writes one marker file into the module directory and records the product with pkgId 1,
     * giving the flows an older install to replace or keep.
     */
    private static void install(String productName, String version, String file) throws Exception {
        File dir = new File(PackageUtil.getHybridModuleDirectoryPath(productName));
        // mkdirs also creates the parent directories on the first install.
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, file))) {
            w.write("installed");
        }
        PackageModel model = new PackageModel();
        model.productName = productName;
        model.version = version;
        model.setPkgId("1");
        PackageDBUtil.saveDownloadedHybridPackageModel(model);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Blocks until the condition holds, as the stub server rule decides.
        StubServerRule.await(condition);
        // The condition can turn true before the background work's last steps, such as writing
        // files or posting a toast; the pause lets them finish.
        Thread.sleep(100);
        // Runs what was posted to the main thread, so toasts and UI callbacks are visible to the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
