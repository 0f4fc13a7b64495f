/*
 * Fetches package lists in two ways. requestNewestPackages posts a request bean through
 * CTHTTPClient, while getPreviewPackageModelByURL GETs a given URL and parses its body as JSON.
 * Both send the parsed PackageListResponse through deliver. As a result, listeners always get
 * either a non-empty list with a null error or a null list with an error.
 */
package ctrip.android.pkg;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.config.AppInfoConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Asks the package server which packages are newest, or what a preview URL publishes. */
public class PackageListRequest {

    static final String PACKAGE_LIST_PATH = "10398/GetHybridPackageList.json";

    public static class PackageListRequestBean {
        public String appVersion = AppInfoConfig.getAppInnerVersionCode();
        public int platform = 2;
        /** Products asked for; empty asks for all. */
        public List<String> productNames = new ArrayList<>();
    }

    public static class PackageListResponse {
        public int resultCode;
        public String message;
        public ArrayList<PackageModel> packageList;
    }

    public static void requestNewestPackages(List<String> productNames, final PackageRequestListener listener) {
        PackageListRequestBean bean = new PackageListRequestBean();
        // The caller's names are copied into the bean, so an empty list asks for every product.
        bean.productNames.addAll(productNames);
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest(PACKAGE_LIST_PATH, bean, PackageListResponse.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<PackageListResponse>() {
            @Override
            public void onError(CTHTTPError error) {
                // A transport failure carries no list; the message embeds the client's error.
                listener.onPackageRequestCallback(null, new Error(Error.NETWORK, "package list failed: " + error));
            }

            @Override
            public void onResponse(CTHTTPResponse<PackageListResponse> response) {
                deliver(response.responseBean, listener);
            }
        });
    }

    public static void getPreviewPackageModelByURL(String url, final PackageRequestListener listener) {
        // The URL is fetched with a plain GET, and its reply must have the shape of the package
        // list response.
        CtripHTTPClientV2.getInstance().asyncGetWithTimeout(url, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                listener.onPackageRequestCallback(null, new Error(Error.NETWORK, "preview request failed: " + failure.getException()));
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                // Stays null when the body does not parse as a package list, which deliver reports
                // as "bad package list".
                PackageListResponse bean = null;
                try {
                    bean = JSON.parseObject(response.getResponseString(), PackageListResponse.class);
                } catch (Exception e) {
                    // not a package list: reported below
                }
                deliver(bean, listener);
            }
        }, 30000);
    }

    private static void deliver(PackageListResponse bean, PackageRequestListener listener) {
        // A non-zero resultCode is reported with the server's message. A missing or empty list
        // becomes NO_PACKAGE, so callers can tell nothing published from a failed request.
        if (bean == null || bean.resultCode != 0) {
            listener.onPackageRequestCallback(null, new Error(Error.NETWORK, bean == null ? "bad package list" : bean.message));
        } else if (bean.packageList == null || bean.packageList.isEmpty()) {
            listener.onPackageRequestCallback(null, new Error(Error.NO_PACKAGE, "no package"));
        } else {
            listener.onPackageRequestCallback(bean.packageList, null);
        }
    }
}
