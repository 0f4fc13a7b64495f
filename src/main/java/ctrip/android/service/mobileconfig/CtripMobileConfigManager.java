/*
 * Fetches remote mobile configuration entries over HTTP, keeps them in in-memory maps backed by
 * key-value storage domains, and answers lookups by category. A high-priority fetch goes through
 * one of two request paths, v1 or v2, and the enableV2 flag of the ManuallyLoadMCDConfigs entry
 * picks which one. Both write to storage and configMap, notify the per-category listeners, then
 * drain the queued completion callbacks; a response or a failed direct attempt schedules another
 * fetch five minutes later. A separate on-demand fetch fills the low-priority map and domain with
 * the same v2 steps but with no timer. Lookups check QR-scanned debug entries, then memory, then
 * local overrides and the stored domains, copying hits back into memory, while sendingStatus,
 * lastReqTimeStamp and the callback queues are static state shared by every path.
 */
package ctrip.android.service.mobileconfig;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MobileConfig 中心配置
 * 配置缓存在内存和CTKVStorage中，提高配置读取速度
 * 拉取成功或失败后，5分钟后再次拉取。
 */
public class CtripMobileConfigManager {

    /**
     * Log tag, also used by the nested model class when it reports content that is not a JSON
     * object.
     */
    private static final String tag = "CtripMobileConfigManager";

    /**
     * Holds the lastCver and maxAppConfigTime cursors of the low-priority fetch; the low-priority
     * entries themselves live in LowPriorityMCDConfigDomain.
     */
    private static final String LowPriorityDomain = "LowMCDConfigDomain";
    /**
     * Domain of local override entries written by setLocalMobileConfig; a lookup that misses
     * memory reads it before the fetched high-priority domain, so an override wins over stored
     * server data.
     */
    private static final String BaseMobileConfigStorageSPLocalDomain = "BaseMobileConfigStorageSPLocal";

    // 已经上报过读取埋点的配置类别
    private static Set ubtCached = Collections.synchronizedSet(new HashSet());

    /**
     * 等待全量配置拉取结果的回调
     */
    private static List<CtripMobileConfigCallBack> mobileConfigCallBacks = new CopyOnWriteArrayList<CtripMobileConfigCallBack>();
    /**
     * True while a v1 or v2 high-priority request is in flight; new callers queue their callback
     * and return instead of starting another request. Both onError and onResponse clear it first.
     */
    private static boolean sendingStatus = false;
    /**
     * Equals 300,000 ms; used both as the throttle window in isNeedSendService and as the delay of
     * each rescheduled fetch.
     */
    private static final long intervalTime = 1000 * 60 * 5;//两次请求的时间间隔。5分钟
    /**
     * Starts at -1, which isNeedSendService reads as never fetched; set when any response arrives,
     * whatever its resultCode, and reset to -1 by cleanLocalMCDConfig.
     */
    private static long lastReqTimeStamp = -1;//上次请求服务到返回的时间戳
    /**
     * Persists entries added by QR code scanning so that they outlive the process and can be read
     * back into mcdDebugTestConfigMap.
     */
    private static final String BaseMobileConfigStorageSPDomain_MCDDebug = "BaseMobileConfigStorageSPMCDDebug";
    /**
     * Domain of fetched high-priority entries, keyed by category and holding each model serialized
     * as JSON; v1 replaces it wholesale, v2 updates it per category.
     */
    private static final String BaseMobileConfigStorageSPDomain = "BaseMobileConfigStorageSP";
    // 缓存的Map MobileConfigModel只有字符串内存，为效率考虑，定义了变量内存。
    private static Map<String, CtripMobileConfigModel> configMap;

    /**
     * Holds the lastCver and maxAppConfigTime cursors of the high-priority v2 fetch.
     */
    private static final String HighPriorityDomain = "HighMCDConfigDomain";
    /**
     * Domain of fetched low-priority entries, keyed by category.
     */
    private static final String LowPriorityMCDConfigDomain = "LowPriorityMCDConfigDomain";
    /**
     * Cursor keys used in both HighPriorityDomain and LowPriorityDomain; the stored values go out
     * with the next v2 request and are overwritten by each successful response.
     */
    private static final String MaxAppConfigTimeKey = "maxAppConfigTime";
    private static final String LastCverKey = "lastCver";

    //debug用于扫描mcd配置模拟配置
    private static Map<String, CtripMobileConfigModel> mcdDebugTestConfigMap;
    //低优先级配置。
    private static Map<String, CtripMobileConfigModel> lowPriorityConfigMap;

    /**
     * 监听某一个配置项的变化，当这个配置有变化，就会通知
     */
    private static Map<String, List<AsyncCtripMobileConfigCallBackWrapper>>
            asyncCtripMobileConfigCallBacks = new ConcurrentHashMap<>();

    /**
     * Creates the QR-debug map on first use and returns it; readers such as
     * getQRCodeScanMobileConfigModel check the field for null themselves instead.
     */
    private static Map<String, CtripMobileConfigModel> initialMCDDebugConfigMap() {
        if (mcdDebugTestConfigMap == null) {
            mcdDebugTestConfigMap = new ConcurrentHashMap<>();
        }
        return mcdDebugTestConfigMap;
    }

    /**
     * Creates configMap on first use. Several paths (the category lookup, the WhenReady
     * registration, covertAndRemoveConfigs) read the field directly and treat null as empty, so it
     * can stay null until something is cached.
     */
    private static Map<String, CtripMobileConfigModel> initialConfigMap() {
        if (configMap == null) {
            configMap = new ConcurrentHashMap<>();
        }
        return configMap;
    }

    /**
     * Same lazy creation for the low-priority map, which stays null until a low-priority entry is
     * cached or read back from storage.
     */
    private static Map<String, CtripMobileConfigModel> initialLowPriorityConfigMap() {
        if (lowPriorityConfigMap == null) {
            lowPriorityConfigMap = new ConcurrentHashMap<>();
        }
        return lowPriorityConfigMap;
    }

    /**
     * 扫码 添加本地假数据
     *
     * @param key
     * @param value
     */
    public static void addQRCodeScanMobileConfigModel(String key, String value) {
        // An empty key is ignored entirely: nothing is cached, removed or written.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A non-empty value is parsed and cached; an empty value removes the key from memory
        // instead.
        initialMCDDebugConfigMap();
        if (!TextUtils.isEmpty(value)) {
            CtripMobileConfigModel model = parseModelFromJson(key, value);
            if (model != null) {
                mcdDebugTestConfigMap.put(key, model);
            }
        } else {
            if (mcdDebugTestConfigMap.containsKey(key)) {
                mcdDebugTestConfigMap.remove(key);
            }
        }

        // Written for both cases, so a later cold read from the MCDDebug domain sees the same
        // value that was set here.
        CTKVStorage.getInstance().setString(
                BaseMobileConfigStorageSPDomain_MCDDebug,
                key,
                value);
        //没有其他的需要设置了
    }

    /**
     * Reads the memory map first, then falls back to the MCDDebug domain and caches what it
     * parses, so entries scanned in an earlier process are still found. Returns null for an empty
     * key or when neither source has a non-empty value.
     */
    public static CtripMobileConfigModel getQRCodeScanMobileConfigModel(String key) {
        CtripMobileConfigModel model = null;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // An empty map is skipped the same way as a null one, sending the read straight to
        // storage.
        if (mcdDebugTestConfigMap != null && !mcdDebugTestConfigMap.isEmpty()) {
            model = mcdDebugTestConfigMap.get(key);
        }
        if (model == null) {
            String value = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPDomain_MCDDebug, key, "");
            if (!TextUtils.isEmpty(value)) {
                model = parseModelFromJson(key, value);
                if (model != null) {
                    initialMCDDebugConfigMap().put(key, model);
                }
            }
        }
        return model;
    }

    /**
     * get all MobileConfig 异步请求数据接口
     *
     * @param callBack
     */
    public static void sendGetMobileConfigs(CtripMobileConfigCallBack callBack) {
        // Same as the two-argument form with includingPublic false. It starts on the SOTP path,
        // and a failure there falls back to one direct request.
        innerSendGetMobileConfigs(false, callBack, true);
    }

    /**
     *
     * @param includingPublic
     * @param callBack
     */
    public static void sendGetMobileConfigs(boolean includingPublic, CtripMobileConfigCallBack callBack) {
        innerSendGetMobileConfigs(includingPublic, callBack, true);
    }

    /**
     * 由配置ManuallyLoadMCDConfigs的enableV2决定是否使用v2接口，默认开启
     */
    public static boolean isOpenMobileConfigsV2() {
        // Stays true when the ManuallyLoadMCDConfigs entry is missing, its content is not a JSON
        // object, it has no enableV2 field, or anything throws.
        boolean openV2 = true;
        try {
            // This full lookup may hit the QR-debug map, memory or storage, and also records the
            // one-time read trace for this category.
            CtripMobileConfigModel model = getMobileConfigModelByCategory("ManuallyLoadMCDConfigs");
            if (model != null) {
                JSONObject configJson = model.configJSON();
                if (configJson != null) {
                    openV2 = configJson.optBoolean("enableV2", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(tag, "v2 isOpenMobileConfigsV2 open:" + openV2);
        return openV2;
    }

    /**
     * 获取所有配置，v2开启时走v2接口。
     *
     * @param callBack
     */
    private static void innerSendGetMobileConfigs(final boolean includingPublic, final CtripMobileConfigCallBack callBack, final boolean finalUseSotp) {
        LogUtil.d(tag, "v1 start innerSendGetMobileConfigs");
        // The switch is read again on every call, so the fallback in either version's onError also
        // passes through here and may run the other version.
        if (isOpenMobileConfigsV2()) {
            innerSendGetMobileConfigsV2(includingPublic, callBack, finalUseSotp);
            return;
        }
        // Queued before the in-flight check so that a caller arriving mid-request is answered by
        // notifyCallBacks when that request finishes.
        if (callBack != null) {
            mobileConfigCallBacks.add(callBack);
        }
        if (sendingStatus) {
            return;
        }
        // Sends only when no request is running, the throttle window has passed and this is the
        // main process; otherwise the else branch answers the caller at once.
        if (isNeedSendService() && AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            sendingStatus = true;
            GetMobileConfigRequest request = new GetMobileConfigRequest();
            request.setIncludingPublic(includingPublic);
            CTHTTPRequest httpRequestBuilder = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, GetMobileConfigRespone.class);
            httpRequestBuilder.timeout(45 * 1000);
            httpRequestBuilder.setBadNetworkConfig(new BadNetworkConfig(false));
            // finalUseSotp is false only on the fallback attempt made from onError, which turns
            // the SOTP proxy off for that request.
            if (!finalUseSotp) {
                httpRequestBuilder.disableSOTPProxy(true);
            }
            CTHTTPClient.getInstance().sendRequest(httpRequestBuilder, new CTHTTPCallback<GetMobileConfigRespone>() {
                @Override
                public void onError(CTHTTPError error) {
                    // Cleared first so that the fallback call below gets past the in-flight check.
                    sendingStatus = false;
                    // On the first failure the queue is kept (the retry passes a null callback)
                    // and one direct attempt is made; errors do not touch lastReqTimeStamp, so the
                    // throttle that let the first attempt through still lets this one through.
                    // Only a failed direct attempt answers the queue with false and schedules
                    // another fetch after 300,000 ms.
                    if (finalUseSotp) {
                        // 都失败 切换直连
                        innerSendGetMobileConfigs(includingPublic, null, false);
                    } else {
                        // Queued callbacks are answered on the HTTP error callback's thread here,
                        // before the retry timer is set.
                        notifyCallBacks(mobileConfigCallBacks, false);
                        // 五分钟后重试
                        ThreadUtils.runOnTimerThread(new Runnable() {
                            @Override
                            public void run() {
                                CtripMobileConfigManager.sendGetMobileConfigs(null);
                            }
                        }, intervalTime);
                    }
                }

                @Override
                public void onResponse(final CTHTTPResponse<GetMobileConfigRespone> response) {
                    // Recorded for every response, even one whose resultCode is not 1, so callers
                    // during the next five minutes are answered without a request.
                    lastReqTimeStamp = System.currentTimeMillis();
                    sendingStatus = false;
                    // 在子线程里解析json, 把mobileConfigCallBacks做了同步处理
                    ThreadUtils.runOnBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            // Queued callbacks are answered on this background thread, after
                            // covertAndCacheConfigs has rewritten storage and memory.
                            GetMobileConfigRespone bean = response.responseBean;
                            // Queued callbacks get true when resultCode is 1 and false otherwise.
                            if (bean != null && bean.resultCode == 1) {
                                // 存向CTKVStorage和configMap
                                covertAndCacheConfigs(bean.configList);
                                //刚刚更新了mobileconfig数据，
                                notifyCallBacks(mobileConfigCallBacks, true);
                            } else {
                                notifyCallBacks(mobileConfigCallBacks, false);
                            }
                        }
                    });
                    // 五分钟后重试
                    ThreadUtils.runOnTimerThread(new Runnable() {
                        @Override
                        public void run() {
                            // Scheduled on every response, successful or not, which keeps a
                            // five-minute polling loop going; the null callback adds nothing to
                            // the queue.
                            CtripMobileConfigManager.sendGetMobileConfigs(null);
                        }
                    }, intervalTime);
                }
            });
            LogUtil.d(tag, "v1 mobileconfig fetch cost:" + (System.currentTimeMillis() - lastReqTimeStamp));
        } else if (callBack != null) {
            // 1.网络请求正在进行中
            // 2.上一次请求时间小于五分钟
            // 3.当前不是主进程
            callBack.mobileConfigCallback(true);
            // The caller was queued above, so it is removed again after being answered; otherwise
            // a later notifyCallBacks would call it a second time.
            if (mobileConfigCallBacks.contains(callBack)) {
                mobileConfigCallBacks.remove(callBack);
            }
        }
    }

    /**
     * 新config v2 配置拉取方法
     *
     * @param includingPublic
     * @param callBack
     * @param finalUseSotp
     */
    private static void innerSendGetMobileConfigsV2(
            boolean includingPublic,
            final CtripMobileConfigCallBack callBack,
            final boolean finalUseSotp) {
        // Same queueing and in-flight rules as v1; sendingStatus is shared, so one version's
        // running request also holds off the other.
        if (callBack != null) {
            mobileConfigCallBacks.add(callBack);
        }
        if (sendingStatus) {
            return;
        }
        // 是否是主进程
        if (isNeedSendService() && AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            sendingStatus = true;
            // Extra log info for this request; priority level "1" marks the high-priority fetch,
            // matching the "1" passed to MobileConfigContent.configContentRequest after success.
            HashMap<String, String> tMap = new HashMap();
            tMap.put("mcdConfig_prioritLevel", "1");
            CtripMobileConfigManagerV2.GetMobileConfigRequest request = new CtripMobileConfigManagerV2.GetMobileConfigRequest();
            request.includingPublic = includingPublic;
            // Cursors saved from the last successful high-priority response; they go out with the
            // request and are copied into the log info below.
            String tmpMaxAppConfigTime = CTKVStorage.getInstance().getString(
                    HighPriorityDomain, MaxAppConfigTimeKey, "");
            String tmpLastCver = CTKVStorage.getInstance().getString(
                    HighPriorityDomain, LastCverKey, "");

            /**
             * 本地有没有configId
             */
            if (!localHasConfigId(true)) {
                // The first stored high-priority entry has no configId text, so the stored cursors
                // are not used and both are sent empty.
                tmpLastCver = "";
                tmpMaxAppConfigTime = "";
            }
            request.maxAppConfigTime = tmpMaxAppConfigTime;
            request.lastCver = tmpLastCver;
            tMap.put("mcdConfig_maxAppConfigTime", tmpMaxAppConfigTime);
            tMap.put("mcdConfig_lastCver", tmpLastCver);

            CTHTTPRequest httpRequestBuilder
                    = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, CtripMobileConfigManagerV2.GetMobileConfigRespone.class);
            httpRequestBuilder.timeout(45 * 1000);
            // 回调到子线程
            httpRequestBuilder.setCallbackToMainThread(false);
            httpRequestBuilder.extLogInfo(tMap);
            httpRequestBuilder.setBadNetworkConfig(new BadNetworkConfig(false));
            if (!finalUseSotp) {
                httpRequestBuilder.disableSOTPProxy(true);
            }
            /**
             * 异步请求
             */
            CTHTTPClient.getInstance().sendRequest(httpRequestBuilder, new CTHTTPCallback<CtripMobileConfigManagerV2.GetMobileConfigRespone>() {
                @Override
                public void onError(CTHTTPError error) {
                    sendingStatus = false;
                    // Falls back through innerSendGetMobileConfigs rather than this method, so the
                    // direct attempt reads the v2 switch again; the null callback keeps the
                    // existing queue.
                    if (finalUseSotp) {
                        // 都失败 切换直连
                        innerSendGetMobileConfigs(includingPublic, null, false);
                    } else {
                        notifyCallBacks(mobileConfigCallBacks, false);
                        // 五分钟后重试
                        ThreadUtils.runOnTimerThread(new Runnable() {
                            @Override
                            public void run() {
                                CtripMobileConfigManager.sendGetMobileConfigs(null);
                            }
                        }, intervalTime);
                    }
                }

                @Override
                public void onResponse(final CTHTTPResponse<CtripMobileConfigManagerV2.GetMobileConfigRespone> response) {
                    lastReqTimeStamp = System.currentTimeMillis();
                    sendingStatus = false;
                    // setCallbackToMainThread(false) keeps this callback off the main thread, so
                    // storage writes, listener calls and the content report all run inline here.
                    CtripMobileConfigManagerV2.GetMobileConfigRespone bean = response.responseBean;
                    if (bean != null && bean.resultCode == 1) {
                        String lastCver = bean.lastCver;
                        String maxAppConfigTime = bean.maxAppConfigTime;
                        // Cursors are saved before the entries are applied; a null cursor is
                        // stored as an empty string.
                        CTKVStorage.getInstance().setString(HighPriorityDomain, LastCverKey, TextUtils.isEmpty(lastCver) ? "" : lastCver);
                        CTKVStorage.getInstance().setString(HighPriorityDomain, MaxAppConfigTimeKey, TextUtils.isEmpty(maxAppConfigTime) ? "" : maxAppConfigTime);
                        // An empty lastCver marks a full response: the high-priority domain and
                        // configMap are cleared first, but only when configList has entries. A
                        // non-empty lastCver marks an incremental one, where only the
                        // delCategoryList categories are removed before the new entries are
                        // written.
                        if (TextUtils.isEmpty(lastCver)) {
                            //全量更新。清空本地配置。 接口会返回configlist
                            removeLocalMobileConfig(true, response.responseBean.configList);
                        } else {
                            //处理被删除的配置类型。
                            covertAndRemoveConfigs(true, response.responseBean.delCategoryList);
                        }

                        /**
                         * 存向CTKVStorage和configMap
                         */
                        covertAndCacheConfigsV2(true, response.responseBean.configList);
                        /**
                         * 回调请求接口。
                         */
                        notifyCallBacks(mobileConfigCallBacks, true);
                        /**
                         * 提交config列表给服务器
                         */
                        MobileConfigContent.configContentRequest("1",
                                loadLocalConfigContentFromKV(true));
                    } else {
                        // A resultCode other than 1 leaves the stored entries and both cursors
                        // untouched.
                        notifyCallBacks(mobileConfigCallBacks, false);
                    }
                    // 五分钟后重试
                    ThreadUtils.runOnTimerThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rescheduled after every response, as in v1; a failed direct attempt
                            // in onError schedules its own.
                            CtripMobileConfigManager.sendGetMobileConfigs(null);
                        }
                    }, intervalTime);
                }
            });
            LogUtil.d(tag, "v2 mobileconfig high priority fetch cost:" + (System.currentTimeMillis() - lastReqTimeStamp));
        } else if (callBack != null) {
            callBack.mobileConfigCallback(true);
            if (mobileConfigCallBacks.contains(callBack)) {
                mobileConfigCallBacks.remove(callBack);
            }
        }
    }


    /**
     * 没有请求在进行中，且是第一次请求或距上次请求已超过五分钟时，才需要请求
     */
    private static boolean isNeedSendService() {
        // Worked example with intervalTime 300,000: last response at 1,000,000 ms and now
        // 1,200,000 gives 200,000, so false; at 1,300,000 the gap is exactly 300,000 and the
        // result is true. Math.abs makes a clock set back past the window count as elapsed too.
        if (sendingStatus) {// 1.网络请求正在进行中
            return false;
        } else if (lastReqTimeStamp == -1) {//第一次请求
            return true;
        } else if (Math.abs(System.currentTimeMillis() - lastReqTimeStamp) >= intervalTime) {
            // 2.上一次请求时间已超过五分钟
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return 本地存储的所有高优先级配置和低优先级配置，并放回内存
     */
    public static List<CtripMobileConfigModel> getMobileConfigList() {
        // Takes the key set of the high-priority domain from whichever backing the storage reports
        // for it (MMKV if that holds the domain, otherwise SharedPreferences); only the keys are
        // used, since each value is read again through getString.
        Map allMobileConfigs = null;
        if (CTKVStorage.getInstance().isMMKVContainsDomain(BaseMobileConfigStorageSPDomain)) {
            allMobileConfigs = CTKVStorage.getInstance().getAllStringValueFromMMKV(BaseMobileConfigStorageSPDomain);
        } else {
            allMobileConfigs = CTKVStorage.getInstance().getSharedPreferencesAllKV(BaseMobileConfigStorageSPDomain);
        }
        List<CtripMobileConfigModel> list = new ArrayList<>();

        if (allMobileConfigs != null && !allMobileConfigs.isEmpty()) {
            Set entries = allMobileConfigs.entrySet();
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String value = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPDomain, (String) entry.getKey(), "");
                if (!TextUtils.isEmpty(value)) {
                    // Each parsed entry also goes back into configMap, so listing warms the memory
                    // cache; local overrides and QR entries are not part of this list.
                    CtripMobileConfigModel model = parseModelFromJson((String) entry.getKey(), value);
                    if (model != null) {
                        list.add(model);
                        //添加回memoy 方便取值
                        initialConfigMap().put(model.configCategory, model);
                    }
                }
            }
        }

        //低优先级配置，全量的时候一起返回
        List<CtripMobileConfigModel> memoryLowPriorityConfigLists = getLowPriorityMobileConfigListForDebug();
        // Low-priority entries follow the high-priority ones, and the call also refills
        // lowPriorityConfigMap. A category stored in both domains appears twice.
        if (memoryLowPriorityConfigLists != null && !memoryLowPriorityConfigLists.isEmpty()) {
            list.addAll(memoryLowPriorityConfigLists);
        }

        return list;
    }

    /**
     * Reports a parse failure for a category as a dev trace; with a null exception only the
     * category is sent. Errors raised while reporting are caught and printed so the parsing caller
     * carries on.
     */
    private static void logConfigDataError(String category, Exception e) {
        try {
            Map<String, String> extra = new HashMap<>();
            extra.put("category", category);
            if (e != null) {
                extra.put("errorMsg", e.getMessage());
                extra.put("errorStackTrace", ThreadUtils.getStackTraceString(e.getStackTrace()));
            }
            UBTLogUtil.logDevTrace("app_get_mobile_mcd_config_error", extra);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends one read trace per category for the life of the process, tracked in ubtCached; later
     * reads of the same category log nothing. costTime is sent as text, fromMemory as "1" or "0",
     * and loadFrom as the enum constant's name.
     */
    private static void logGetConfigData(String category, String costTime, boolean fromMemory, MCDConfigLoadFrom configLoadFrom) {
        try {
            if (!TextUtils.isEmpty(category)) {
                // 每个类别只上报一次
                if (ubtCached == null || !ubtCached.contains(category)) {
                    ubtCached.add(category);
                    Map<String, String> extra = new HashMap<>();
                    extra.put("category", category);
                    extra.put("costTime", costTime);
                    extra.put("fromMemory", fromMemory ? "1" : "0");
                    extra.put("loadFrom", configLoadFrom.name());
                    UBTLogUtil.logDevTrace("app_get_mobile_mcd_config", extra);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步监听接口，key值发生改变，会回调。
     */
    public static void getMobileConfigModelByCategoryWhenReady(final String key, final AsyncCtripMobileConfigCallBack ctripMobileConfigCallBack) {
        // Registers a one-shot listener (retainCallback false).
        getMobileConfigModelByCategoryWhenReady(key, ctripMobileConfigCallBack, false);
    }

    /**
     * 关闭监听
     *
     * @param ctripMobileConfigCallBack
     */
    public static void removeAsyncCtripMobileConfigCallBack(
            final AsyncCtripMobileConfigCallBack ctripMobileConfigCallBack) {

        // Scans every category's list because a listener may be registered under several keys;
        // matches are removed by identity, either the wrapper itself or the callback it wraps.
        // Emptied lists stay in the map.
        for (List<AsyncCtripMobileConfigCallBackWrapper> wrapperList : asyncCtripMobileConfigCallBacks.values()) {
            if (wrapperList == null) {
                continue;
            }
            // Locks each list just as registration and the notification loops do, so a removal
            // cannot overlap a notification of that list.
            synchronized (wrapperList) {
                // 列表中保存的是包装对象，需要按被包装的回调移除
                Iterator<AsyncCtripMobileConfigCallBackWrapper> iterator = wrapperList.iterator();
                while (iterator.hasNext()) {
                    AsyncCtripMobileConfigCallBackWrapper wrapper = iterator.next();
                    if (wrapper == ctripMobileConfigCallBack
                            || (wrapper != null && wrapper.callBack == ctripMobileConfigCallBack)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 异步监听接口，key值发生改变，会回调。
     */
    public static void getMobileConfigModelByCategoryWhenReady(final String key, final AsyncCtripMobileConfigCallBack ctripMobileConfigCallBack, boolean retainCallback) {
        // A null listener is ignored. If the category is already in configMap or
        // lowPriorityConfigMap, the listener is answered at once and kept only when retainCallback
        // is true; otherwise the lookup runs on a background thread.
        if (ctripMobileConfigCallBack == null) {
            return;
        }
        final long startTime = SystemClock.elapsedRealtime();
        final AsyncCtripMobileConfigCallBackWrapper wrapper = new AsyncCtripMobileConfigCallBackWrapper(ctripMobileConfigCallBack, retainCallback);
        // The list for a key is created on first use and then shared by later registrations and by
        // the cache-update loops that notify it.
        List<AsyncCtripMobileConfigCallBackWrapper> callBackListTmp = asyncCtripMobileConfigCallBacks.get(key);
        if (callBackListTmp == null) {
            callBackListTmp = new ArrayList<>();
            asyncCtripMobileConfigCallBacks.put(key, callBackListTmp);
        }
        MCDConfigLoadFrom configLoadFrom = MCDConfigLoadFrom.NONE;
        // These memory checks read configMap and lowPriorityConfigMap directly and skip the
        // QR-debug map that getMobileConfigModelByCategory consults first.
        if (configMap != null && configMap.containsKey(key)) {
            synchronized (callBackListTmp) {
                if (retainCallback) {
                    callBackListTmp.add(wrapper);
                }
            }
            // Called on the caller's thread and outside the list lock.
            ctripMobileConfigCallBack.getCtripMobileConfigModel(configMap.get(key));
            configLoadFrom = MCDConfigLoadFrom.High_Memory;
        } else if (lowPriorityConfigMap != null && lowPriorityConfigMap.containsKey(key)) {
            synchronized (callBackListTmp) {
                if (retainCallback) {
                    callBackListTmp.add(wrapper);
                }
            }
            ctripMobileConfigCallBack.getCtripMobileConfigModel(lowPriorityConfigMap.get(key));
            configLoadFrom = MCDConfigLoadFrom.Low_Memory;
        } else {
            // Not in memory: the full lookup (QR-debug entries, then the storage domains) runs on
            // a background thread and the listener is answered there.
            final List<AsyncCtripMobileConfigCallBackWrapper> callBackListFinal = callBackListTmp;
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    CtripMobileConfigModel model = getMobileConfigModelByCategory(key);
                    synchronized (callBackListFinal) {
                        // A miss registers the wrapper even for a one-shot listener, so it fires
                        // once when a later fetch caches this category; a hit registers it only
                        // when retainCallback is true. Unlike the memory branches, this path calls
                        // the listener while holding the list lock.
                        if (model == null) {
                            //不能去重
                            callBackListFinal.add(wrapper);
                        } else {
                            if (retainCallback) {
                                //不能去重
                                callBackListFinal.add(wrapper);
                            }
                            LogUtil.d(tag, "mobileconfig get mobileconfig when ready final cost:"
                                    + model.configContent + "===" + (SystemClock.elapsedRealtime() - startTime));

                            ctripMobileConfigCallBack.getCtripMobileConfigModel(model);
                        }
                    }
                }
            });
        }
        // cost covers only the synchronous part; for the background branch it leaves out the
        // lookup itself.
        long cost = SystemClock.elapsedRealtime() - startTime;
        LogUtil.d(tag, "get mobileconfig when ready category: + " + key + ";loadFrom:" + configLoadFrom.name() + ";cost:" + cost);
    }


    /**
     * 提供一个自定义类别获取中心配置的方法
     *
     * @param key
     * @return MobileConfigModel
     * 优先取扫码配置，再从内存获取，再从本地存储。
     */
    public static CtripMobileConfigModel getMobileConfigModelByCategory(String key) {
        LogUtil.d("CtripMobileConfigManager", "start getMobileConfigModelByCategory: " + key);
        long start = SystemClock.elapsedRealtime();
        // An empty key returns null before any lookup or telemetry.
        if (StringUtil.isEmpty(key)) {
            return null;
        }
        CtripMobileConfigModel ctripMobileConfigModel = null;
        boolean hitMemory = false;
        MCDConfigLoadFrom configLoadFrom = MCDConfigLoadFrom.NONE;
        // QR-scanned entries win over every other source and return early, so they record no read
        // trace.
        ctripMobileConfigModel = getQRCodeScanMobileConfigModel(key);
        if (ctripMobileConfigModel != null) {
            LogUtil.d(tag, "getQRCodeScanMobileConfigModel qr code model return : " + key);
            return ctripMobileConfigModel;
        }
        //从内存读取。
        if (configMap != null) {
            // configMap holds both fetched high-priority entries and overrides set through
            // setLocalMobileConfig, so an override already in memory is returned from here.
            ctripMobileConfigModel = configMap.get(key);
            if (ctripMobileConfigModel != null) {
                configLoadFrom = MCDConfigLoadFrom.High_Memory;
                hitMemory = true;
            }
        }
        if (ctripMobileConfigModel == null && lowPriorityConfigMap != null) {
            //低优先级优先级
            ctripMobileConfigModel = lowPriorityConfigMap.get(key);
            if (ctripMobileConfigModel != null) {
                configLoadFrom = MCDConfigLoadFrom.Low_Memory;
                hitMemory = true;
            }
        }
        // 如果内存没有此key，则继续从本地存储获取数据，并赋值到内存 。
        if (ctripMobileConfigModel == null) {
            // On a memory miss the domains are tried in this order: local override, fetched
            // high-priority, fetched low-priority. The first non-empty value wins and sets
            // configLoadFrom; a category stored only in LowPriorityMCDConfigDomain, for example,
            // ends as Low_Local.
            String value = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPLocalDomain, key, "");
            // 应用了本地覆盖配置
            if (!TextUtils.isEmpty(value)) {
                configLoadFrom = MCDConfigLoadFrom.High_Debug_Local;
            } else {
                value = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPDomain, key, "");
                if (!TextUtils.isEmpty(value)) {
                    configLoadFrom = MCDConfigLoadFrom.High_Local;
                } else {
                    value = CTKVStorage.getInstance().getString(LowPriorityMCDConfigDomain, key, "");
                    if (!TextUtils.isEmpty(value)) {
                        configLoadFrom = MCDConfigLoadFrom.Low_Local;
                    }
                }
            }

            if (!TextUtils.isEmpty(value)) {
                ctripMobileConfigModel = parseModelFromJson(key, value);
                if (ctripMobileConfigModel != null) {
                    // Low_Local hits are cached in lowPriorityConfigMap and the other hits in
                    // configMap, so the next read of this key is served from memory.
                    if (configLoadFrom == MCDConfigLoadFrom.Low_Local) {
                        //低优先级
                        initialLowPriorityConfigMap().put(key, ctripMobileConfigModel);
                    } else {
                        //添加回memoy 方便取值
                        initialConfigMap().put(key, ctripMobileConfigModel);
                    }
                }
            }
        }
        // The trace is recorded even on a miss, with configLoadFrom NONE and hitMemory false,
        // though only a category's first read is reported.
        long cost = SystemClock.elapsedRealtime() - start;
        logGetConfigData(key, String.valueOf(cost),
                hitMemory, configLoadFrom);
        LogUtil.d(tag,
                "get mobileconfig by category:" + key + ";loadFrom:" + configLoadFrom.name() + ";costTime:"
                        + String.valueOf(cost));
        return ctripMobileConfigModel;

    }

    /**
     * 获取mobileconfigModel列表数据
     *
     * @return 所有MobileConfigModel数据,
     * 本地覆盖配置优先
     */
    public static List<CtripMobileConfigModel> getMobileConfigListMixLocal() {
        // Starts from getMobileConfigList, which also refreshes both memory maps, and swaps in any
        // local override for a listed category.
        List<CtripMobileConfigModel> mobileConfigModels = getMobileConfigList();
        List<CtripMobileConfigModel> outputList = new ArrayList<>();

        for (CtripMobileConfigModel mobileConfigModel : mobileConfigModels) {
            // 优先取本地的
            String localConfigContent = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPLocalDomain,
                    mobileConfigModel.configCategory, "");
            // A non-empty override replaces the listed model and is also put into configMap;
            // categories that exist only as overrides are not in the result.
            if (!TextUtils.isEmpty(localConfigContent)) {
                mobileConfigModel = parseModelFromJson(mobileConfigModel.configCategory, localConfigContent);
                //添加回memoy 方便取值
                initialConfigMap().put(mobileConfigModel.configCategory, mobileConfigModel);
            }
            outputList.add(mobileConfigModel);
        }
        return outputList;
    }

    /**
     * Writes an override to configMap and the override domain; lookups read configMap before
     * storage, so it takes effect at once. configMap must already exist, because this method uses
     * the field directly.
     */
    public static void setLocalMobileConfig(String configCategory, CtripMobileConfigModel model) {
        configMap.put(configCategory, model);
        // 同步到持久化容器
        CTKVStorage.getInstance().setString(BaseMobileConfigStorageSPLocalDomain,
                configCategory, JSON.toJSONString(model));
    }

    /**
     * Drops the override from memory and storage; the next lookup of the category falls through to
     * the fetched domains and caches that entry instead. configMap must already exist here as
     * well.
     */
    public static void recoverLocalMobileConfig(String configCategory) {
        configMap.remove(configCategory);
        CTKVStorage.getInstance().remove(BaseMobileConfigStorageSPLocalDomain, configCategory);
    }


    /**
     * In-flight flag of the low-priority fetch alone; it is separate from sendingStatus, so a
     * low-priority and a high-priority request can run at the same time.
     */
    private static boolean manuallyDownloadConfigSendingStatus = false;
    /**
     * Completion callbacks waiting for the low-priority fetch, drained by notifyCallBacks.
     */
    private static List<CtripMobileConfigCallBack> manuallyMobileConfigCallBacks = new CopyOnWriteArrayList<CtripMobileConfigCallBack>();


    /**
     * 手动加载，低优先级下载。
     */
    public static void sendGetManuallyDownloadMobileConfigs(CtripMobileConfigCallBack callBack) {
        // Starts on the SOTP path; after a failure the request is made once more with the proxy
        // turned off.
        sendGetManuallyDownloadMobileConfigs(callBack, true);
    }

    /**
     * Unlike the high-priority fetch there is no five-minute throttle and no rescheduling: each
     * call made on the main process while no low-priority request is running sends one.
     */
    public static void sendGetManuallyDownloadMobileConfigs(final CtripMobileConfigCallBack callBack, final boolean finalUseSotp) {
        if (callBack != null) {
            manuallyMobileConfigCallBacks.add(callBack);
        }
        if (manuallyDownloadConfigSendingStatus) {
            return;
        }
        // Outside the main process nothing is sent; the caller gets true at once and is removed
        // from the queue it just joined.
        if (!AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            if (callBack != null) {
                callBack.mobileConfigCallback(true);
                if (manuallyMobileConfigCallBacks.contains(callBack)) {
                    manuallyMobileConfigCallBacks.remove(callBack);
                }
            }
            return;
        }
        //设置发送中的状态
        manuallyDownloadConfigSendingStatus = true;
        // Priority level "2", set both in the log info and on the request, marks the low-priority
        // fetch.
        HashMap<String, String> tMap = new HashMap();
        tMap.put("mcdConfig_prioritLevel", "2");
        CtripMobileConfigManagerV2.GetMobileConfigRequest request = new CtripMobileConfigManagerV2.GetMobileConfigRequest();
        request.setPrioritLevel("2");
        // Cursors from the last successful low-priority response, sent empty when the first stored
        // low-priority entry has no configId text.
        String tmpMaxAppConfigTime = CTKVStorage.getInstance().getString(
                LowPriorityDomain, MaxAppConfigTimeKey, "");
        String tmpLastCver = CTKVStorage.getInstance().getString(
                LowPriorityDomain, LastCverKey, "");

        /**
         * 本地有没有configId
         */
        if (!localHasConfigId(false)) {
            tmpLastCver = "";
            tmpMaxAppConfigTime = "";
        }
        request.maxAppConfigTime = tmpMaxAppConfigTime;
        request.lastCver = tmpLastCver;
        tMap.put("mcdConfig_maxAppConfigTime", tmpMaxAppConfigTime);
        tMap.put("mcdConfig_lastCver", tmpLastCver);
        CTHTTPRequest httpRequestBuilder
                = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, CtripMobileConfigManagerV2.GetMobileConfigRespone.class);
        httpRequestBuilder.timeout(45 * 1000);
        // 回调到子线程
        httpRequestBuilder.setCallbackToMainThread(false);
        // This request alone turns client retries on, with the settings from getRetryConfig.
        httpRequestBuilder.disableRetry(false);
        httpRequestBuilder.retryConfig(getRetryConfig());
        httpRequestBuilder.setNeedRetry(true);
        httpRequestBuilder.extLogInfo(tMap);
        httpRequestBuilder.setBadNetworkConfig(new BadNetworkConfig(false));
        if (!finalUseSotp) {
            httpRequestBuilder.disableSOTPProxy(true);
        }
        //异步发送。
        CTHTTPClient.getInstance().sendRequest(httpRequestBuilder, new CTHTTPCallback<CtripMobileConfigManagerV2.GetMobileConfigRespone>() {
            @Override
            public void onError(CTHTTPError error) {
                manuallyDownloadConfigSendingStatus = false;
                // After a failed SOTP attempt a direct attempt is made with a null callback,
                // keeping the queue; only a failed direct attempt answers the queue with false,
                // and no later fetch is scheduled.
                if (finalUseSotp) {
                    // 都失败 切换直连
                    sendGetManuallyDownloadMobileConfigs(null, false);
                } else {
                    notifyCallBacks(manuallyMobileConfigCallBacks, false);
                }
            }

            @Override
            public void onResponse(final CTHTTPResponse<CtripMobileConfigManagerV2.GetMobileConfigRespone> response) {
                //刷新
                manuallyDownloadConfigSendingStatus = false;
                CtripMobileConfigManagerV2.GetMobileConfigRespone bean = response.responseBean;
                // Same steps as the high-priority handler, applied to LowPriorityDomain,
                // LowPriorityMCDConfigDomain and lowPriorityConfigMap.
                if (bean != null && bean.resultCode == 1) {
                    String lastCver = bean.lastCver;
                    String maxAppConfigTime = bean.maxAppConfigTime;
                    CTKVStorage.getInstance().setString(LowPriorityDomain,
                            LastCverKey, TextUtils.isEmpty(lastCver) ? "" : lastCver);
                    CTKVStorage.getInstance().setString(LowPriorityDomain,
                            MaxAppConfigTimeKey, TextUtils.isEmpty(maxAppConfigTime) ? "" : maxAppConfigTime);
                    if (TextUtils.isEmpty(lastCver)) {
                        //全量更新。删除本地的。
                        removeLocalMobileConfig(false, response.responseBean.configList);
                    } else {
                        //处理被删除的配置类型。
                        covertAndRemoveConfigs(false, response.responseBean.delCategoryList);
                    }
                    /**
                     * 存向CTKVStorage和lowPriorityConfigMap
                     */
                    covertAndCacheConfigsV2(false, response.responseBean.configList);

                    /**
                     * 回调请求接口。
                     */
                    notifyCallBacks(manuallyMobileConfigCallBacks, true);
                    /**
                     * 提交config列表给服务器
                     */
                    MobileConfigContent.configContentRequest("2",
                            loadLocalConfigContentFromKV(false));
                } else {
                    // A resultCode other than 1 keeps the stored low-priority entries and cursors.
                    notifyCallBacks(manuallyMobileConfigCallBacks, false);
                }
            }
        });
        LogUtil.d(tag, "v2 mobileconfig low priority fetch cost:" + (System.currentTimeMillis() - lastReqTimeStamp));
    }

    /**
     * Answers each queued callback with the fetch's result, then empties the queue.
     */
    private static void notifyCallBacks(List<CtripMobileConfigCallBack> callBacks, boolean success) {
        // Locks on the class so two completions cannot interleave their notifications; both queues
        // are CopyOnWriteArrayList, so the loop walks a snapshot taken when it starts.
        synchronized (CtripMobileConfigManager.class) {
            for (CtripMobileConfigCallBack callBack : callBacks) {
                if (callBack != null) {
                    callBack.mobileConfigCallback(success);
                }
            }
            // Clearing after the loop makes each queued callback one-shot: it gets a single
            // success or failure and must be queued again for a later fetch.
            callBacks.clear();
        }
    }

    //重试3次
    private static CTHTTPClient.RetryConfig getRetryConfig() {
        // Only the low-priority fetch uses this: up to 3 retries, with increaseTimeOut set to
        // 5000.
        CTHTTPClient.RetryConfig config = new CTHTTPClient.RetryConfig();
        config.maxRetryCount = 3;
        config.increaseTimeOut = 5000;
        return config;
    }

    /**
     * v1 全量替换缓存的配置，并通知监听者。
     *
     * @param configList
     */
    private static void covertAndCacheConfigs(List<CtripMobileConfigModel> configList) {
        // Used only by v1. A null or empty list returns before anything is cleared, leaving
        // storage and configMap as they were.
        LogUtil.d(tag, "v1 start covertAndCacheConfigs");

        if (configList == null || configList.size() == 0) {
            return;
        }


        // Memory and the high-priority domain are both wiped before rewriting, so categories
        // missing from configList disappear; local overrides and QR entries live in other domains
        // and are kept.
        initialConfigMap().clear();


        // 先清空
        CTKVStorage.getInstance().removeAllKeysByDomain(BaseMobileConfigStorageSPDomain);
        for (CtripMobileConfigModel model : configList) {
            if (model == null) {
                continue;
            }
            // Each model is stored as fastjson output of its four string fields (jsonObjContent is
            // excluded), the form parseModelFromJson reads back.
            CTKVStorage.getInstance().setString(BaseMobileConfigStorageSPDomain,
                    model.configCategory, JSON.toJSONString(model));
            configMap.put(model.configCategory, model);
            // Listeners for this category get the new model; one-shot wrappers are collected and
            // removed after the loop, because removing from the ArrayList inside the for-each
            // would break the iteration.
            List<AsyncCtripMobileConfigCallBackWrapper> callBackListTmp = asyncCtripMobileConfigCallBacks.get(model.configCategory);
            final List<AsyncCtripMobileConfigCallBackWrapper> finalTempWrapperCacheList = new ArrayList<>();
            if (callBackListTmp == null) {
                continue;
            }
            synchronized (callBackListTmp) {
                for (AsyncCtripMobileConfigCallBackWrapper callBack : callBackListTmp) {
                    if (callBack == null) {
                        continue;
                    }
                    callBack.getCtripMobileConfigModel(model);
                    //如果这个回调不是长期回调，需要回调一次就移除了。
                    if (!callBack.retainCallback) {
                        finalTempWrapperCacheList.add(callBack);
                    }
                }
                callBackListTmp.removeAll(finalTempWrapperCacheList);
            }
        }
        LogUtil.d(tag, "v1 end covertAndCacheConfigs");
    }

    /**
     * v2 按优先级缓存配置，并通知监听者。
     *
     * @param
     */
    private static void covertAndCacheConfigsV2(boolean isHighPriority, List<CtripMobileConfigModel> configList) {
        // Unlike v1 this clears neither memory nor storage; it writes or overwrites per category
        // and leaves removal to removeLocalMobileConfig and covertAndRemoveConfigs.
        if (configList == null || configList.size() == 0) {
            return;
        }
        // Both maps are created up front because the loop uses the fields directly.
        initialConfigMap();
        initialLowPriorityConfigMap();
        for (CtripMobileConfigModel model : configList) {
            if (model == null) {
                continue;
            }
            // isHighPriority picks the targets: BaseMobileConfigStorageSP with configMap, or
            // LowPriorityMCDConfigDomain with lowPriorityConfigMap.
            if (isHighPriority) {
                CTKVStorage.getInstance().setString(BaseMobileConfigStorageSPDomain,
                        model.configCategory, JSON.toJSONString(model));
                configMap.put(model.configCategory, model);
            } else {
                CTKVStorage.getInstance().setString(LowPriorityMCDConfigDomain,
                        model.configCategory, JSON.toJSONString(model));
                lowPriorityConfigMap.put(model.configCategory, model);
            }
            // Listeners are keyed by category alone, so a fetch of either priority notifies a
            // listener for that category.
            List<AsyncCtripMobileConfigCallBackWrapper> callBackListTmp = asyncCtripMobileConfigCallBacks.get(model.configCategory);
            final List<AsyncCtripMobileConfigCallBackWrapper> finalTempWrapperCacheList = new ArrayList<>();
            if (callBackListTmp == null) {
                continue;
            }
            synchronized (callBackListTmp) {
                for (AsyncCtripMobileConfigCallBackWrapper callBack : callBackListTmp) {
                    if (callBack == null) {
                        continue;
                    }
                    callBack.getCtripMobileConfigModel(model);
                    //如果这个回调不是长期回调，需要回调一次就移除了。
                    if (!callBack.retainCallback) {
                        finalTempWrapperCacheList.add(callBack);
                    }
                }
                callBackListTmp.removeAll(finalTempWrapperCacheList);
            }
        }
    }

    /**
     * 按优先级删除被删除的配置类型。
     *
     * @param
     */
    private static void covertAndRemoveConfigs(boolean isHighPriority, List<String> categoryList) {
        // Null or empty lists, and empty names inside them, are skipped. Each removal covers
        // storage and the matching memory map, so the next lookup of a deleted category falls
        // through to the other sources; listeners are not called for deletions.
        if (categoryList == null || categoryList.size() == 0) {
            return;
        }
        for (String category : categoryList) {
            if (!TextUtils.isEmpty(category)) {
                if (isHighPriority) {
                    CTKVStorage.getInstance().remove(BaseMobileConfigStorageSPDomain, category);
                    if (configMap != null && configMap.containsKey(category)) {
                        configMap.remove(category);
                    }
                } else {
                    CTKVStorage.getInstance().remove(LowPriorityMCDConfigDomain, category);
                    if (lowPriorityConfigMap != null && lowPriorityConfigMap.containsKey(category)) {
                        lowPriorityConfigMap.remove(category);
                    }
                }
            }
        }
    }

    /**
     * 全量更新时清空本地对应优先级的配置。
     */
    public static void removeLocalMobileConfig(boolean isHighPriority, List<CtripMobileConfigModel> configList) {
        // Used for full responses; a full response with no entries keeps the stored entries
        // instead of wiping them. Listeners are not told about the clearing, only about the
        // entries written afterwards.
        if (configList == null || configList.size() == 0) {
            return;
        }
        if (isHighPriority) {
            CTKVStorage.getInstance().removeAllKeysByDomain(BaseMobileConfigStorageSPDomain);
            initialConfigMap().clear();
        } else {
            CTKVStorage.getInstance().removeAllKeysByDomain(LowPriorityMCDConfigDomain);
            initialLowPriorityConfigMap().clear();
        }
    }

    /**
     * 读取本地存储的低优先级配置，并放回内存。
     *
     * @return
     */
    public static List<CtripMobileConfigModel> getLowPriorityMobileConfigListForDebug() {
        // Same key scan as getMobileConfigList but over the low-priority domain; each parsed entry
        // is also put back into lowPriorityConfigMap.
        Map allMobileConfigs = null;
        if (CTKVStorage.getInstance().isMMKVContainsDomain(LowPriorityMCDConfigDomain)) {
            allMobileConfigs = CTKVStorage.getInstance().getAllStringValueFromMMKV(LowPriorityMCDConfigDomain);
        } else {
            allMobileConfigs = CTKVStorage.getInstance().getSharedPreferencesAllKV(LowPriorityMCDConfigDomain);
        }
        List<CtripMobileConfigModel> list = new ArrayList<>();

        if (allMobileConfigs != null && !allMobileConfigs.isEmpty()) {
            Set entries = allMobileConfigs.entrySet();
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String value = CTKVStorage.getInstance().getString(LowPriorityMCDConfigDomain, (String) entry.getKey(), "");
                if (!TextUtils.isEmpty(value)) {
                    CtripMobileConfigModel model = parseModelFromJson((String) entry.getKey(), value);
                    if (model != null) {
                        list.add(model);
                        //添加回memoy 方便取值
                        initialLowPriorityConfigMap().put(model.configCategory, model);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Resets only the fetch bookkeeping: the next high-priority call is not throttled and both
     * next requests send empty cursors. Stored entries and memory maps stay as they are.
     */
    public static void cleanLocalMCDConfig() {
        lastReqTimeStamp = -1;
        CTKVStorage.getInstance().setString(HighPriorityDomain, LastCverKey, "");
        CTKVStorage.getInstance().setString(HighPriorityDomain, MaxAppConfigTimeKey, "");
        CTKVStorage.getInstance().setString(LowPriorityDomain, LastCverKey, "");
        CTKVStorage.getInstance().setString(LowPriorityDomain, MaxAppConfigTimeKey, "");
    }

    /**
     * 检查本地第一条配置是否带configId，没有说明本地是默认配置
     *
     * @return
     */
    private static boolean localHasConfigId(boolean useHighPriority) {
        // Checks only the first key that getMMKVAllKeys reports, and only for the configId
        // substring. Entries written by the cache methods are fastjson output of the model, which
        // carries a configId field unless it is null, so such an entry passes; a raw value without
        // that text makes the cursors go out empty.
        boolean ret = false;

        String[] allKeys;

        if (useHighPriority) {
            allKeys = CTKVStorage.getInstance().getMMKVAllKeys(BaseMobileConfigStorageSPDomain);
        } else {
            allKeys = CTKVStorage.getInstance().getMMKVAllKeys(LowPriorityMCDConfigDomain);
        }

        if (allKeys != null && allKeys.length >= 1) {
            String firstValue;
            if (useHighPriority) {
                firstValue = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPDomain, allKeys[0], "");
            } else {
                firstValue = CTKVStorage.getInstance().getString(LowPriorityMCDConfigDomain, allKeys[0], "");
            }
            if (!TextUtils.isEmpty(firstValue)) {
                if (firstValue.contains("configId")) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    // 从内存缓存生成要提交的配置内容列表
    private static List<MobileConfigContent.MobileConfigContentModel> loadLocalConfigContentFromCache(boolean isHighPriority) {
        // Builds the report list from a copy of the chosen memory map; returns null when that map
        // is empty.
        Map<String, CtripMobileConfigModel> localConfigMap = new HashMap<>(isHighPriority ? configMap : lowPriorityConfigMap);
        if (localConfigMap.isEmpty()) {
            return null;
        }
        List<MobileConfigContent.MobileConfigContentModel> postConfigContentModels = new ArrayList<>();
        for (Map.Entry<String, CtripMobileConfigModel> entry : localConfigMap.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                CtripMobileConfigModel model = entry.getValue();
                postConfigContentModels.add(new MobileConfigContent.MobileConfigContentModel(model.configAbCode, model.configCategory, model.configId));
            }
        }
        return postConfigContentModels;
    }

    // 从本地存储生成要提交的配置内容列表
    private static List<MobileConfigContent.MobileConfigContentModel> loadLocalConfigContentFromKV(boolean isHighPriority) {
        // Called after each successful v2 fetch to report what is stored: walks every key of the
        // chosen domain, skips empty values, and turns each parsed entry into an (abCode,
        // category, configId) record. Returns null rather than an empty list when the domain has
        // no keys.
        final long startTime = System.currentTimeMillis();
        String domain = null;
        if (isHighPriority) {
            domain = BaseMobileConfigStorageSPDomain;
        } else {
            domain = LowPriorityMCDConfigDomain;
        }
        final String finalDomain = domain;
        String[] allKeys = CTKVStorage.getInstance().getMMKVAllKeys(finalDomain);
        if (allKeys == null || allKeys.length < 1) {
            return null;
        }
        List<MobileConfigContent.MobileConfigContentModel> postConfigContentModels = new ArrayList<>();
        for (String key : allKeys) {
            String localConfigJson = CTKVStorage.getInstance().getString(finalDomain, key, "");
            if (TextUtils.isEmpty(localConfigJson)) {
                continue;
            }
            CtripMobileConfigModel model = parseModelFromJson(key, localConfigJson);
            if (model == null) {
                continue;
            }
            postConfigContentModels.add(new MobileConfigContent.MobileConfigContentModel(model.configAbCode, model.configCategory, model.configId));
        }
        LogUtil.d(tag, "loadLocalConfigContentFromKV cost time:" + (System.currentTimeMillis() - startTime));
        return postConfigContentModels;
    }


    /**
     * 解析
     *
     * @param key   配置类别
     * @param value 存储的配置内容
     * @return
     */
    private static CtripMobileConfigModel parseModelFromJson(String key, String value) {
        // This default is what a failed parse leaves behind: all four strings empty, so the key is
        // not filled in on that path.
        CtripMobileConfigModel tmpModel = new CtripMobileConfigModel();

        // Text containing the substrings configContent, configAbCode and configId is parsed as a
        // serialized model; anything else is wrapped as raw content. For example key "k" with
        // value {"a":1} gives category "k", content {"a":1}, and an empty abCode and configId.
        if (!TextUtils.isEmpty(value) && value.contains("configContent") && value.contains("configAbCode") && value.contains("configId")) {
            try {
                tmpModel =
                        JSON.parseObject(value, CtripMobileConfigModel.class);
            } catch (Exception e) {
                //发生异常，说明配置有问题
                logConfigDataError(key, e);
                e.printStackTrace();
            }
        } else {
            //模拟一个json 返回
            tmpModel.configCategory = key;
            // Raw values keep the key as their category; abCode and configId stay empty.
            tmpModel.configContent = value;
        }
        //在解析类时，解析一次json 后面直接调用不用再次解析。
        tmpModel.parseToJsonObject();
        // The returned model already carries its content parsed by parseToJsonObject, or a null
        // cache when the content is not a JSON object.
        return tmpModel;
    }

    /**
     * Completion callback for a whole fetch: true after a successful result or when the fetch was
     * skipped, false after a failed direct attempt or a resultCode other than 1.
     */
    public interface CtripMobileConfigCallBack {
        void mobileConfigCallback(boolean success);
    }

    /**
     * Pairs a listener with its retention flag so the notification loops can tell one-shot entries
     * from persistent ones; removal matches on the wrapped callback.
     */
    private static class AsyncCtripMobileConfigCallBackWrapper implements AsyncCtripMobileConfigCallBack {
        private AsyncCtripMobileConfigCallBack callBack;
        //是否持久的计算回调，如果是，读到新值，要一直监听，永不取消通知
        private boolean retainCallback = false;

        public AsyncCtripMobileConfigCallBackWrapper(AsyncCtripMobileConfigCallBack callBack, boolean retainCallback) {
            this.callBack = callBack;
            this.retainCallback = retainCallback;
        }

        @Override
        public void getCtripMobileConfigModel(@Nullable CtripMobileConfigModel model) {
            // Forwards to the wrapped listener, skipping a null one.
            if (callBack != null) {
                callBack.getCtripMobileConfigModel(model);
            }
        }
    }

    // model == null 表示客户端没有此key
    public interface AsyncCtripMobileConfigCallBack {
        void getCtripMobileConfigModel(@Nullable CtripMobileConfigModel model);
    }

    /**
     * Its serialized form holds the four string fields, both in the server's configList and in the
     * storage domains.
     */
    @ProguardKeep
    public static class CtripMobileConfigModel {
        public String configCategory = "";
        public String configContent = "";
        public String configAbCode = "";
        public String configId = "";
        /**
         * Kept out of serialization so stored JSON holds only the strings; parseModelFromJson
         * rebuilds it after each parse.
         */
        @JSONField(serialize = false)
        public JSONObject jsonObjContent = null;

        // config 相关的JSON对象，用缓存减少多次解析和new对象操作
        public JSONObject configJSON() {
            // Returns the cached object when present, so callers that change it change the cached
            // copy; otherwise parses configContent on each call without storing the result and
            // returns null when the content is not a JSON object.
            JSONObject jsonObj = null;
            if (jsonObjContent != null) {
                return jsonObjContent;
            } else {
                try {
                    jsonObj = new JSONObject(configContent);
                } catch (JSONException e) {
                    LogUtil.e(tag, "config invalid,should be JSONObject. configJSON exception configCategory:"
                            + this.configCategory + ";configId:" + this.configId + ";error msg:" + e.getMessage());
                }
            }
            return jsonObj;
        }

        /**
         * 把configContent解析成JSON对象并缓存
         */
        public void parseToJsonObject() {
            // Always replaces the cache; invalid content sets it to null, so configJSON parses
            // again on every later call.
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(configContent);
            } catch (JSONException e) {
                LogUtil.e(tag, "config invalid,should be JSONObject. parseToJsonObject exception configCategory:"
                        + this.configCategory + ";configId:" + this.configId + ";error msg:" + e.getMessage());
            }
            jsonObjContent = jsonObj;
        }

    }

    //拉到的完整配置列表
    @ProguardKeep
    public static class GetMobileConfigRespone {
        /**
         * The v1 handler treats resultCode 1 alone as success; configList is the full set that
         * replaces the stored high-priority entries.
         */
        public int resultCode;
        public List<CtripMobileConfigModel> configList;
    }

    @ProguardKeep
    public static class GetMobileConfigRequest {
        String appId = "99999999";
        int platform = 2;
        boolean includingPublic = false;

        /**
         * Overwrites the field default of appId with AppInfoConfig.getAppId() and sets platform to
         * 2 again.
         */
        public GetMobileConfigRequest() {
            appId = AppInfoConfig.getAppId();
            platform = 2;
        }

        public void setIncludingPublic(boolean includingPublic) {
            this.includingPublic = includingPublic;
        }

        /**
         * Fixed relative path of the v1 endpoint, handed to the request builder together with this
         * object.
         */
        public String getPath() { // servicecode 18088
            return "18088/GetAppConfig.json";
        }
    }

    /**
     * Each constant's name() is sent as loadFrom in the read trace and written to debug logs, so
     * renaming a constant changes the reported value.
     */
    @ProguardKeep
    private enum MCDConfigLoadFrom {
        //未找到、高优先级内存、本地覆盖配置、高优先级本地、低优先级内存、低优先级本地
        NONE, High_Memory, High_Debug_Local, High_Local, Low_Memory, Low_Local;

    }


}
