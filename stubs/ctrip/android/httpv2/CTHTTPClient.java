/*
 * Stand-in for the HTTP library's client: sends each request over real HTTP (okhttp) with its bean as a JSON
 * body (fastjson) and parses the reply into the request's response class. Requests that keep the SOTP proxy
 * go through the SOTP sender; the others go direct. Each outcome is reported to NetworkPerformanceMonitor.
 */
package ctrip.android.httpv2;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;

import ctrip.android.network.NetworkConfigManager;
import ctrip.android.network.monitors.NetworkPerformanceMonitor;
import ctrip.business.sotp.SOTPClient;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CTHTTPClient {
    private static final CTHTTPClient instance = new CTHTTPClient();
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    /** Request beans are written by their fields, whatever their visibility. */
    private static final SerializeConfig FIELDS = new SerializeConfig(true);
    private Handler mainHandler;

    public static class RetryConfig {
        public int maxRetryCount;
        public long increaseTimeOut;
    }

    public static CTHTTPClient getInstance() {
        return instance;
    }

    public <T> void sendRequest(CTHTTPRequest<T> request, CTHTTPCallback<T> callback) {
        if (request.extLogInfo != null) {
            LogUtil.d("CTHTTPClient", request.url + " " + request.extLogInfo);
        }
        if (!request.sotpProxyDisabled) {
            SOTPClient.getInstance().sendRequest(request, callback);
        } else {
            send(request, callback, 0);
        }
    }

    private <T> void send(final CTHTTPRequest<T> request, final CTHTTPCallback<T> callback, final int attempt) {
        long extra = request.retryConfig == null ? 0 : attempt * request.retryConfig.increaseTimeOut;
        newCall(request, request.timeout + extra, null, null).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(request, callback, attempt, new CTHTTPError(-1, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                CTHTTPResponse<T> reply;
                try {
                    reply = read(request, response);
                } catch (IOException e) {
                    failed(request, callback, attempt, new CTHTTPError(response.code(), e));
                    return;
                }
                NetworkPerformanceMonitor.getInstance().reportHTTP(true);
                deliver(request, callback, reply, null);
            }
        });
    }

    private <T> void failed(CTHTTPRequest<T> request, CTHTTPCallback<T> callback, int attempt, CTHTTPError error) {
        NetworkPerformanceMonitor.getInstance().reportHTTP(false);
        if (request.needRetry && !request.retryDisabled && request.retryConfig != null
                && attempt < request.retryConfig.maxRetryCount) {
            send(request, callback, attempt + 1);
            return;
        }
        deliver(request, callback, null, error);
    }

    /** A POST of the request's bean as JSON to its resolved URL, with one optional extra header. */
    public Call newCall(CTHTTPRequest<?> request, String headerName, String headerValue) {
        return newCall(request, request.timeout, headerName, headerValue);
    }

    private Call newCall(CTHTTPRequest<?> request, long timeout, String headerName, String headerValue) {
        Object bean = request.bodyBean;
        Request.Builder builder = new Request.Builder()
                .url(NetworkConfigManager.getInstance().resolveUrl(request.url))
                .post(RequestBody.create(bean == null ? "{}" : JSON.toJSONString(bean, FIELDS), JSON_TYPE));
        if (headerName != null) {
            builder.header(headerName, headerValue);
        }
        return NetworkConfigManager.getInstance().getHttpClient().newBuilder()
                .callTimeout(timeout, TimeUnit.MILLISECONDS).build().newCall(builder.build());
    }

    /** Reads a reply into the response class; a non-2xx status or a body that does not parse throws. */
    public <T> CTHTTPResponse<T> read(CTHTTPRequest<T> request, Response response) throws IOException {
        try (ResponseBody body = response.body()) {
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + text);
            }
            CTHTTPResponse<T> reply = new CTHTTPResponse<>();
            reply.statusCode = response.code();
            if (request.responseClass == String.class) {
                reply.responseBean = request.responseClass.cast(text);
            } else if (request.responseClass != null) {
                reply.responseBean = JSON.parseObject(text, request.responseClass);
            }
            return reply;
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Hands the outcome to the callback, on the main thread when the request asks for it. */
    public <T> void deliver(CTHTTPRequest<T> request, final CTHTTPCallback<T> callback,
                            final CTHTTPResponse<T> reply, final CTHTTPError error) {
        if (callback == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onResponse(reply);
                }
            }
        };
        if (!request.callbackToMainThread) {
            task.run();
            return;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(task);
    }
}
