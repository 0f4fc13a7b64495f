package ctrip.android.service.mobileconfig;

import com.alibaba.fastjson.annotation.JSONField;

import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;

import java.util.List;

/**
 * Request and reply of the v2 config service, which answers incrementally: the client sends the markers
 * (lastCver, maxAppConfigTime) of what it holds and gets the changed configs and the deleted categories.
 */
public class CtripMobileConfigManagerV2 {

    @ProguardKeep
    public static class GetMobileConfigRequest {
        public String appId = AppInfoConfig.getAppId();
        public int platform = 2;
        public boolean includingPublic = false;
        public String maxAppConfigTime = "";
        public String lastCver = "";
        // "1" high priority (fetched at start), "2" low priority (fetched on demand)
        public String prioritLevel = "1";

        public void setPrioritLevel(String prioritLevel) {
            this.prioritLevel = prioritLevel;
        }

        @JSONField(serialize = false)
        public String getPath() { // servicecode 18088
            return "18088/GetAppConfigV2.json";
        }
    }

    @ProguardKeep
    public static class GetMobileConfigRespone {
        public int resultCode;
        public String lastCver;
        public String maxAppConfigTime;
        public List<CtripMobileConfigManager.CtripMobileConfigModel> configList;
        public List<String> delCategoryList;
    }
}
