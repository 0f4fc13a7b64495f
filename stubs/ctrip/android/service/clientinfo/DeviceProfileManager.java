/* Stand-in for the client-info library's device-profile upload: sends the device and the given location fields to the server. */
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.os.Build;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

import java.util.HashMap;
import java.util.Map;

public class DeviceProfileManager {

    public interface OnSendDeviceInfoResult {
        void onSuccess();

        void onFailed();
    }

    public static class UploadDeviceProfileResponse {
        public int resultCode;
    }

    public static void uploadDeviceProfile(Context context, String appId, Map<String, Object> extra, final OnSendDeviceInfoResult result) {
        Map<String, Object> body = new HashMap<>();
        if (extra != null) {
            body.putAll(extra);
        }
        body.put("appId", appId);
        body.put("clientId", ClientID.getClientID());
        body.put("deviceModel", Build.MODEL);
        body.put("osVersion", Build.VERSION.RELEASE);
        CTHTTPRequest<UploadDeviceProfileResponse> request = CTHTTPRequest.buildHTTPRequest(
                "10290/UploadDeviceProfile.json", body, UploadDeviceProfileResponse.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<UploadDeviceProfileResponse>() {
            @Override
            public void onError(CTHTTPError error) {
                result.onFailed();
            }

            @Override
            public void onResponse(CTHTTPResponse<UploadDeviceProfileResponse> response) {
                if (response.responseBean != null && response.responseBean.resultCode == 1) {
                    result.onSuccess();
                } else {
                    result.onFailed();
                }
            }
        });
    }
}
