/*
 * Reads package feature switches from mobile config categories, taking each boolean from the
 * category's JSON and falling back to a fixed default when the category or JSON is missing. The
 * two share-work checks are synchronized on the class and store their answer per product name in
 * static maps. Later calls for that product reuse the stored answer while the entry remains. The
 * other checks read the config again on every call.
 */
package ctrip.android.pkg.util;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager.CtripMobileConfigModel;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PackageV3Config {

    /**
     * Double-brace initialization creates an anonymous `ArrayList` subclass; the list is public,
     * static and can be changed by callers.
     */
    public static List<String> whiteList = new ArrayList<String>() {{
        add("rn_test");
        add("rn_test2");
        add("rn_ttd");
        add("rn_ttd_act");
        add("rn_message");
        add("rn_tour_tangram");
        add("rn_flight_budget_fare");
        add("rn_destination_poi");
        add("rn_search");
        add("rn_schedule_card");
        add("rn_bnb");
    }};

    /**
     * Both maps are written only inside the class-synchronized methods; `volatile` covers the map
     * reference, not the entries.
     */
    public static volatile Map<String, Boolean> chcheStatus = new HashMap<>();
    public static volatile Map<String, Boolean> chcheStatusForWorkMerge = new HashMap<>();

    /**
     * Every product reads the same `enableShareWorkMerge` key, but the answer is stored per
     * product; a missing category or key yields true.
     */
    public static synchronized boolean enableShareWorkMerge(String productName) {

        //优先从内存中去读取
        if (chcheStatusForWorkMerge != null && chcheStatusForWorkMerge.containsKey(productName)) {
            return chcheStatusForWorkMerge.get(productName);
        }

        boolean result = true;
        CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTWebAppShareWork");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                result = configJson.optBoolean("enableShareWorkMerge", true);
            }
        }

        //写入内存
        chcheStatusForWorkMerge.put(productName, result);

        return result;
    }

    /**
     * Defaults to false and is not stored, so a config change is seen on the next call.
     */
    public static boolean isEnableDeleteWhenError() {
        boolean result = false;
        CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CleanWorkWhenError");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                result = configJson.optBoolean("enable", false);
            }
        }

        return result;
    }

    /**
     * Same pattern as above, for a different category, again defaulting to false.
     */
    public static boolean isEnableInstallWorkDirectly() {
        boolean result = false;
        CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTWebAppInstallWorkDirectly");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                result = configJson.optBoolean("enable", false);
            }

        }

        return result;
    }

    /**
     * Reads the `enable` key of the same category that the merge check uses, and stores the answer
     * in its own map.
     */
    public static synchronized boolean isEnableShareWork(String productName) {

        // An empty package name returns false before the stored answers are consulted, and nothing
        // is stored for it.
        if (StringUtil.isEmpty(AppInfoConfig.getPackageName())) {
            return false;
        }

        //优先从内存中去读取
        if (chcheStatus != null && chcheStatus.containsKey(productName)) {
            return chcheStatus.get(productName);
        }

        boolean result = true;
        CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTWebAppShareWork");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                result = configJson.optBoolean("enable", true);
            }

        }

        //写入内存
        chcheStatus.put(productName, result);

        return result;
    }

    /**
     * The default depends on where the value is missing: no model or JSON gives false, but JSON
     * without `enable` gives true.
     */
    public static boolean isNewDownload() {

        boolean result = false;
        CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTPackageDownloadQueueStrategy");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                result = configJson.optBoolean("enable", true);
            }
        }
        return result;
    }

    /**
     * Delegates to the stored share-work check and logs each time it returns true.
     */
    public static boolean shouldUseShareWorkForProudct(String productName) {
        boolean result = isEnableShareWork(productName);

        if (result) {
            PackageLogUtil.logShareWorkEnabel();
        }

        return result;
    }
}
