/*
 * Exercises the mobile config manager against the stub server's config endpoints. Each test
 * fetches through sendGetMobileConfigs for the high-priority set or
 * sendGetManuallyDownloadMobileConfigs for the low-priority one, and collects the callback's
 * answers in results. It then checks the requests the stub received, the markers and models kept
 * in CTKVStorage, and what the lookup methods return. The manager holds its state in statics, so
 * setUp clears it before each test and tests that set scan overrides clear them in finally.
 * Covered are the V2 and V1 paths, read precedence, waiting callbacks, local overrides,
 * low-priority storage, failure replies and the SOTP fallback.
 */
package ctrip.android.service.mobileconfig;

import static server.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.network.NetworkStartupTest;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager.CtripMobileConfigModel;
import ctrip.foundation.storage.CTKVStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.NetworkEndpoints;
import server.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class CtripMobileConfigManagerTest {
    /**
     * Path of the V2 config request as recorded by the stub endpoints.
     */
    private static final String V2 = "/GetAppConfigV2.json";

    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * One entry per callback answer, in order; copy-on-write because answers can arrive on another
     * thread.
     */
    private final List<Boolean> results = new CopyOnWriteArrayList<>();
    private final CtripMobileConfigManager.CtripMobileConfigCallBack callBack = results::add;

    @Before
    public void setUp() {
        // the manager keeps its state in statics, which outlive a test
        List<CtripMobileConfigModel> any = Collections.singletonList(new CtripMobileConfigModel());
        // Both priority flags are passed, and cleanLocalMCDConfig drops the stored markers, so
        // each test's first fetch goes to the network.
        CtripMobileConfigManager.removeLocalMobileConfig(true, any);
        CtripMobileConfigManager.removeLocalMobileConfig(false, any);
        CtripMobileConfigManager.cleanLocalMCDConfig();
    }

    static void awaitNetworkIdle() {
        // Waits for outstanding requests, then runs main-looper tasks so answers posted there have
        // landed.
        NetworkStartupTest.awaitNetworkIdle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fetchAll() {
        CtripMobileConfigManager.sendGetMobileConfigs(callBack);
        // The answer can come before follow-up requests finish; awaitNetworkIdle waits for those
        // as well.
        await(() -> results.size() == 1);
        awaitNetworkIdle();
    }

    private static String store(String domain, String key) {
        // An empty string stands for a key that is absent.
        return CTKVStorage.getInstance().getString(domain, key, "");
    }

    @Test
    public void fetchV2SendsMarkersKeepsChangesDropsDeletedAndPostsContent() {
        // A stored config that the reply no longer lists; it should be removed from memory and
        // storage.
        CtripMobileConfigModel old = new CtripMobileConfigModel();
        old.configCategory = "CTSplashAdConfig";
        old.configId = "900";
        old.configContent = "{}";
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSP", "CTSplashAdConfig", JSON.toJSONString(old));
        // Markers of an earlier fetch; the request must carry them back unchanged.
        CTKVStorage.getInstance().setString("HighMCDConfigDomain", "lastCver", "1");
        CTKVStorage.getInstance().setString("HighMCDConfigDomain", "maxAppConfigTime", "2026-11-01 08:00:00");

        CtripMobileConfigManager.sendGetMobileConfigs(callBack);
        // The fetch ends with a second request that posts the content list, so the test waits for
        // both.
        await(() -> results.size() == 1 && NetworkEndpoints.received("/ConfigContent.json").size() == 1);

        assertEquals(true, results.get(0));
        JSONObject sent = NetworkEndpoints.received(V2).get(0);
        assertEquals("1", sent.getString("lastCver"));
        assertEquals("2026-11-01 08:00:00", sent.getString("maxAppConfigTime"));
        // The markers are replaced by the reply's values once it is applied.
        assertEquals("3", store("HighMCDConfigDomain", "lastCver"));
        assertEquals("2026-12-01 08:00:00", store("HighMCDConfigDomain", "maxAppConfigTime"));
        // A changed category is written to storage as JSON under its category key.
        assertTrue(store("BaseMobileConfigStorageSP", "CTPackageDownloadQueueStrategy").contains("\"configId\":\"1006\""));
        assertTrue(CtripMobileConfigManager.getMobileConfigModelByCategory("CTWebAppShareWork").configJSON().optBoolean("enableShareWorkMerge"));
        // CTShareActivity is not filled by the V2 results, and CTSplashAdConfig, absent from the
        // reply, is deleted from both memory and storage.
        assertNull(CtripMobileConfigManager.getMobileConfigModelByCategory("CTShareActivity"));
        assertNull(CtripMobileConfigManager.getMobileConfigModelByCategory("CTSplashAdConfig"));
        assertEquals("", store("BaseMobileConfigStorageSP", "CTSplashAdConfig"));
        JSONObject content = NetworkEndpoints.received("/ConfigContent.json").get(0);
        // The content post is made at priority level 1 and lists 3 configs.
        assertEquals("1", content.getString("prioritLevel"));
        assertEquals(3, content.getJSONArray("configContentList").size());

        // A second fetch after a successful one answers true at once, without an await, and sends
        // no new V2 request.
        CtripMobileConfigManager.sendGetMobileConfigs(callBack);
        assertEquals(2, results.size());
        assertTrue(results.get(1));
        awaitNetworkIdle();
        assertEquals(1, NetworkEndpoints.received(V2).size());
    }

    @Test
    public void fetchUsesV1WhenConfigDisablesV2() {
        // Turning enableV2 off makes the manager use the V1 endpoint; the finally clears the
        // switch for later tests.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel("ManuallyLoadMCDConfigs", "{\"enableV2\":false}");
        try {
            CtripMobileConfigManager.sendGetMobileConfigs(callBack);
            await(() -> results.size() == 1);
        } finally {
            CtripMobileConfigManager.addQRCodeScanMobileConfigModel("ManuallyLoadMCDConfigs", "");
        }
        assertTrue(results.get(0));
        assertEquals(1, NetworkEndpoints.received("/GetAppConfig.json").size());
        // the request's package-private fields go out too
        JSONObject sent = NetworkEndpoints.received("/GetAppConfig.json").get(0);
        assertTrue(sent.containsKey("appId"));
        // The V1 request carries platform 2 and includingPublic false.
        assertEquals("2 false", sent.getString("platform") + " " + sent.getString("includingPublic"));
        assertEquals(0, NetworkEndpoints.received(V2).size());
        // The V1 reply fills CTShareActivity, which the V2 path leaves empty.
        assertEquals("美食分享", CtripMobileConfigManager.getMobileConfigModelByCategory("CTShareActivity").configJSON().optString("title"));
    }

    @Test
    public void readingPrefersScanThenMemoryAndWatchesCategories() throws Exception {
        fetchAll();
        assertEquals("美食分享", CtripMobileConfigManager.getMobileConfigModelByCategory("CTShareActivity").configJSON().optString("title"));
        // A scan override takes precedence over the fetched model.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel("CTShareActivity", "{\"title\":\"扫码\"}");
        assertEquals("扫码", CtripMobileConfigManager.getMobileConfigModelByCategory("CTShareActivity").configJSON().optString("title"));
        // Clearing the override with empty content brings the fetched model back.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel("CTShareActivity", "");
        assertEquals("美食分享", CtripMobileConfigManager.getMobileConfigModelByCategory("CTShareActivity").configJSON().optString("title"));

        List<CtripMobileConfigModel> known = new ArrayList<>();
        // A category already in memory is answered right away on the calling thread, which is why
        // known is read without waiting.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("shareConfig", known::add);
        assertEquals("1002", known.get(0).configId);

        List<CtripMobileConfigModel> once = new CopyOnWriteArrayList<>();
        List<CtripMobileConfigModel> retained = new CopyOnWriteArrayList<>();
        List<CtripMobileConfigModel> removed = new CopyOnWriteArrayList<>();
        CtripMobileConfigManager.AsyncCtripMobileConfigCallBack removedCallBack = removed::add;
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("LowPriorityConfig", once::add);
        // The third argument keeps this callback registered after its first answer.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("LowPriorityConfig", retained::add, true);
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("LowPriorityConfig", removedCallBack);
        // Each registration for a category not yet loaded logs one line; three lines mean all
        // three callbacks are waiting.
        await(() -> ShadowLog.getLogsForTag("CtripMobileConfigManager").stream()
                .filter(l -> l.msg.startsWith("get mobileconfig by category:LowPriorityConfig;")).count() == 3);
        Thread.sleep(100);
        // Removed before any low-priority fetch, so it must never be called.
        CtripMobileConfigManager.removeAsyncCtripMobileConfigCallBack(removedCallBack);
        // The high-priority data holds no LowPriorityConfig, so nothing has been answered yet.
        assertTrue(once.isEmpty());

        CtripMobileConfigManager.sendGetManuallyDownloadMobileConfigs(callBack);
        await(() -> results.size() == 2);
        awaitNetworkIdle();
        // Dropping the markers makes the second manual fetch go to the network again and deliver
        // the category a second time.
        CtripMobileConfigManager.cleanLocalMCDConfig();
        CtripMobileConfigManager.sendGetManuallyDownloadMobileConfigs(callBack);
        await(() -> results.size() == 3);
        // The plain callback was answered once, by the first delivery, while the retained one saw
        // both.
        assertEquals(1, once.size());
        assertEquals("2002", once.get(0).configId);
        assertEquals(2, retained.size());
        assertTrue(removed.isEmpty());
    }

    @Test
    public void localOverridesListsAndCleaning() {
        fetchAll();
        CtripMobileConfigModel local = new CtripMobileConfigModel();
        local.configCategory = "shareConfig";
        local.configId = "local";
        local.configContent = "{\"wbShareUseImagePath\":false}";
        CtripMobileConfigManager.setLocalMobileConfig("shareConfig", local);
        // A local model takes precedence over the fetched one for its category.
        assertFalse(CtripMobileConfigManager.getMobileConfigModelByCategory("shareConfig").configJSON().optBoolean("wbShareUseImagePath"));
        // The plain list holds the 8 fetched models only; the mixed list adds the local one.
        assertEquals(8, CtripMobileConfigManager.getMobileConfigList().size());
        assertEquals(1, CtripMobileConfigManager.getMobileConfigListMixLocal().stream().filter(m -> "local".equals(m.configId)).count());

        CtripMobileConfigManager.recoverLocalMobileConfig("shareConfig");
        // Recovering drops the local model, and the fetched one, configId 1002, is read again.
        assertEquals("1002", CtripMobileConfigManager.getMobileConfigModelByCategory("shareConfig").configId);
        // Only the high-priority set has been fetched, so the low-priority list stays empty.
        assertTrue(CtripMobileConfigManager.getLowPriorityMobileConfigListForDebug().isEmpty());

        assertEquals("3", store("HighMCDConfigDomain", "lastCver"));
        CtripMobileConfigManager.cleanLocalMCDConfig();
        assertEquals("", store("HighMCDConfigDomain", "lastCver"));
        CtripMobileConfigManager.sendGetMobileConfigs(callBack);
        await(() -> results.size() == 2);
        // With the markers gone the next request is sent again and carries an empty lastCver.
        assertEquals("", NetworkEndpoints.received(V2).get(1).getString("lastCver"));

        // Removing every fetched model empties the list, and lookups then return null.
        CtripMobileConfigManager.removeLocalMobileConfig(true, CtripMobileConfigManager.getMobileConfigList());
        assertTrue(CtripMobileConfigManager.getMobileConfigList().isEmpty());
        assertNull(CtripMobileConfigManager.getMobileConfigModelByCategory("shareConfig"));
    }

    @Test
    public void manualFetchFillsLowPriorityDomain() {
        CtripMobileConfigManager.sendGetManuallyDownloadMobileConfigs(callBack);
        await(() -> results.size() == 1);
        assertTrue(results.get(0));
        // A manual fetch asks at priority level 2.
        assertEquals("2", NetworkEndpoints.received(V2).get(0).getString("prioritLevel"));
        // Its marker goes to the low-priority domain.
        assertEquals("3", store("LowMCDConfigDomain", "lastCver"));
        assertNotNull(CtripMobileConfigManager.getLowPriorityMobileConfigListForDebug().stream().filter(m -> "LowPriorityConfig".equals(m.configCategory)).findFirst().orElse(null));
        // Low-priority models are kept in memory but not written to the base storage.
        assertEquals("", store("BaseMobileConfigStorageSP", "LowPriorityConfig"));
    }

    @Test
    public void nonOneReplyAnswersFalseAndTheNextFetchIsSent() {
        // The stub now answers with its maintenance reply instead of a success.
        NetworkEndpoints.configMaintenance = true;
        CtripMobileConfigManager.sendGetMobileConfigs(callBack);
        await(() -> results.size() == 1);
        CtripMobileConfigManager.sendGetManuallyDownloadMobileConfigs(callBack);
        await(() -> results.size() == 2);
        assertEquals(Arrays.asList(false, false), results);

        NetworkEndpoints.configMaintenance = false;
        // Markers are cleared before the retry; both fetches then reach the stub, 4 V2 requests in
        // all, so a failed reply doesn't block the next fetch.
        CtripMobileConfigManager.cleanLocalMCDConfig();
        CtripMobileConfigManager.sendGetMobileConfigs(callBack);
        CtripMobileConfigManager.sendGetManuallyDownloadMobileConfigs(callBack);
        await(() -> results.size() == 4);
        assertEquals(4, NetworkEndpoints.received(V2).size());
        assertEquals(Arrays.asList(false, false, true, true), results);
    }

    @Test
    public void sotpFailureFallsBackDirectAndAnswersOnce() {
        // The SOTP channel now fails, so the fetch must fall back to a direct request.
        NetworkEndpoints.sotpDown = true;
        CtripMobileConfigManager.sendGetMobileConfigs(callBack);
        await(() -> results.size() == 1);
        awaitNetworkIdle();
        // Once the network is idle there is still a single answer: the failure on the first
        // channel is not reported to the callback.
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        // Only the fallback's request reaches the V2 endpoint.
        assertEquals(1, NetworkEndpoints.received(V2).size());
        assertNotNull(CtripMobileConfigManager.getMobileConfigModelByCategory("CTShareActivity"));
    }
}
