/*
 * Builds a report of the configs this client holds, tagged with the app id and a priority level,
 * and posts it to the config service without waiting for an answer.
 */
package ctrip.android.service.mobileconfig;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;

import java.util.List;

/**
 * Reports to the config service which configs (category, id, AB code) this client now holds.
 */
public class MobileConfigContent {

    @ProguardKeep
    public static class MobileConfigContentModel {
        public String configAbCode;
        public String configCategory;
        public String configId;

        public MobileConfigContentModel(String configAbCode, String configCategory, String configId) {
            this.configAbCode = configAbCode;
            this.configCategory = configCategory;
            this.configId = configId;
        }
    }

    @ProguardKeep
    public static class ConfigContentRequest {
        public String appId = AppInfoConfig.getAppId();
        public String prioritLevel;
        public List<MobileConfigContentModel> configContentList;
    }

    public static void configContentRequest(String prioritLevel, List<MobileConfigContentModel> list) {
        // A null list sends nothing; an empty list is still sent.
        if (list == null) {
            return;
        }
        ConfigContentRequest request = new ConfigContentRequest();
        request.prioritLevel = prioritLevel;
        request.configContentList = list;
        // Built with no response class and sent with no callback, so the caller never learns
        // whether the report arrived.
        CTHTTPClient.getInstance().sendRequest(CTHTTPRequest.buildHTTPRequest("18088/ConfigContent.json", request, null)
                .setCallbackToMainThread(false), null);
    }
}
