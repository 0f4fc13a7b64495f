/* Stand-in for the HTTP library's request: a service path or URL, a bean sent as JSON and the reply class. */
package ctrip.android.httpv2;

import ctrip.android.httpv2.badnetwork.BadNetworkConfig;

import java.util.Map;

public class CTHTTPRequest<T> {
    final String url;
    final Object bodyBean;
    final Class<T> responseClass;
    long timeout = 15000;
    BadNetworkConfig badNetworkConfig;
    boolean sotpProxyDisabled;
    boolean callbackToMainThread = true;
    Map<String, String> extLogInfo;
    boolean retryDisabled;
    boolean needRetry;
    CTHTTPClient.RetryConfig retryConfig;

    private CTHTTPRequest(String url, Object bodyBean, Class<T> responseClass) {
        this.url = url;
        this.bodyBean = bodyBean;
        this.responseClass = responseClass;
    }

    public static <T> CTHTTPRequest<T> buildHTTPRequest(String url, Object requestBean, Class<T> responseClass) {
        return new CTHTTPRequest<>(url, requestBean, responseClass);
    }

    public CTHTTPRequest<T> timeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public CTHTTPRequest<T> setBadNetworkConfig(BadNetworkConfig config) {
        this.badNetworkConfig = config;
        return this;
    }

    public CTHTTPRequest<T> disableSOTPProxy(boolean disable) {
        this.sotpProxyDisabled = disable;
        return this;
    }

    public CTHTTPRequest<T> setCallbackToMainThread(boolean mainThread) {
        this.callbackToMainThread = mainThread;
        return this;
    }

    public CTHTTPRequest<T> extLogInfo(Map<String, String> info) {
        this.extLogInfo = info;
        return this;
    }

    public CTHTTPRequest<T> disableRetry(boolean disable) {
        this.retryDisabled = disable;
        return this;
    }

    public CTHTTPRequest<T> retryConfig(CTHTTPClient.RetryConfig config) {
        this.retryConfig = config;
        return this;
    }

    public CTHTTPRequest<T> setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
        return this;
    }
}
