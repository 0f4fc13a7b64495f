/*
 * Stand-in for the client-info library's client-ID service: asks the server for a client ID (sending the
 * Android ID and the stored ID unless a new one is forced) and hands it to the SOTP client-ID provider.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.business.comm.CommConfig;

public class ClientIDManager {

    public interface OnGetClientResult {
        void onSuccess(String clientID);

        void onFailed();
    }

    public static class CreateClientIDRequest {
        public String appId;
        public String androidId;
        public String clientId;
    }

    public static class CreateClientIDResponse {
        public int resultCode;
        public String clientId;
    }

    public static void sendCreateClientID(Context context, String appId, final OnGetClientResult result, boolean forceNew) {
        final CommConfig.ClientIDProvider provider = CommConfig.getInstance().getClientIDProvider();
        CreateClientIDRequest body = new CreateClientIDRequest();
        body.appId = appId;
        body.androidId = provider == null ? "" : provider.getAndroidID();
        body.clientId = forceNew ? "" : ClientID.getClientID();
        CTHTTPRequest<CreateClientIDResponse> request = CTHTTPRequest.buildHTTPRequest(
                "10290/CreateClientID.json", body, CreateClientIDResponse.class).disableSOTPProxy(true);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<CreateClientIDResponse>() {
            @Override
            public void onError(CTHTTPError error) {
                result.onFailed();
            }

            @Override
            public void onResponse(CTHTTPResponse<CreateClientIDResponse> response) {
                CreateClientIDResponse bean = response.responseBean;
                if (bean == null || bean.resultCode != 1 || bean.clientId == null || bean.clientId.isEmpty()) {
                    result.onFailed();
                    return;
                }
                if (provider != null) {
                    provider.saveClientID(bean.clientId);
                }
                result.onSuccess(bean.clientId);
            }
        });
    }
}
