/* Stand-in for the AB-test library: fetches this client's experiment results from the server and keeps them in CTKVStorage. */
package ctrip.android.service.abtest;

import com.alibaba.fastjson.JSON;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtripABTestingManager {
    public static final String DOMAIN = "CtripABTestingDomain";
    private static final CtripABTestingManager instance = new CtripABTestingManager();
    private ABTestFilter filter;

    public static class CtripABTestResultModel {
        public String expCode;
        public String expVersion;
    }

    public static class GetABTestModelsResponse {
        public int resultCode;
        public List<CtripABTestResultModel> result;
    }

    public static CtripABTestingManager getInstance() {
        return instance;
    }

    public void init(ABTestFilter filter) {
        this.filter = filter;
    }

    public void sendGetABTestModels() {
        Map<String, String> body = new HashMap<>();
        body.put("appId", AppInfoConfig.getAppId());
        body.put("clientId", ClientID.getClientID());
        CTHTTPRequest<GetABTestModelsResponse> request = CTHTTPRequest.buildHTTPRequest(
                "10290/GetABTestModels.json", body, GetABTestModelsResponse.class).setCallbackToMainThread(false);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<GetABTestModelsResponse>() {
            @Override
            public void onError(CTHTTPError error) {
                LogUtil.d("CtripABTestingManager", "get AB tests failed " + error);
            }

            @Override
            public void onResponse(CTHTTPResponse<GetABTestModelsResponse> response) {
                GetABTestModelsResponse bean = response.responseBean;
                if (bean == null || bean.resultCode != 1 || bean.result == null) {
                    return;
                }
                for (CtripABTestResultModel model : bean.result) {
                    CTKVStorage.getInstance().setString(DOMAIN, model.expCode, JSON.toJSONString(model));
                }
            }
        });
    }
}
