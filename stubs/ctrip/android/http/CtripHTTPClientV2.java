/*
 * Stand-in for the HTTP library's raw-request client: real HTTP through okhttp on the URL that
 * NetworkConfigManager resolves; a non-2xx reply is a failure holding the reply; each request has a tag
 * that cancels it. Each outcome is reported to NetworkPerformanceMonitor.
 */
package ctrip.android.http;

import ctrip.android.network.NetworkConfigManager;
import ctrip.android.network.monitors.NetworkPerformanceMonitor;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class CtripHTTPClientV2 {
    private static final CtripHTTPClientV2 instance = new CtripHTTPClientV2();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public static CtripHTTPClientV2 getInstance() {
        return instance;
    }

    public String asyncGetWithTimeout(String url, Map<String, String> headers, CtripHTTPCallbackV2 callback, int timeout) {
        return enqueue(new Request.Builder().url(NetworkConfigManager.getInstance().resolveUrl(url)).get(),
                headers, callback, timeout);
    }

    public String asyncPostWithMediaContent(String url, final MediaType mediaType, final byte[] data, final int offset,
                                            final int length, Map<String, String> headers, CtripHTTPCallbackV2 callback,
                                            final ProgressRequestListener progress, int timeout) {
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                int written = 0;
                while (written < length) {
                    int n = Math.min(8192, length - written);
                    sink.write(data, offset + written, n);
                    written += n;
                    if (progress != null) {
                        progress.onRequestProgress(written, length, written == length);
                    }
                }
            }
        };
        return enqueue(new Request.Builder().url(NetworkConfigManager.getInstance().resolveUrl(url)).post(body),
                headers, callback, timeout);
    }

    public void cancelRequest(String tag) {
        Call call = tag == null ? null : calls.remove(tag);
        if (call != null) {
            call.cancel();
        }
    }

    private String enqueue(Request.Builder builder, Map<String, String> headers, final CtripHTTPCallbackV2 callback, int timeout) {
        final String tag = UUID.randomUUID().toString();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        Call call = NetworkConfigManager.getInstance().getHttpClient().newBuilder()
                .callTimeout(timeout, TimeUnit.MILLISECONDS).build().newCall(builder.build());
        calls.put(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(tag);
                NetworkPerformanceMonitor.getInstance().reportHTTP(false);
                if (callback != null) {
                    callback.onFailure(new CtripHttpFailure(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                calls.remove(tag);
                try {
                    NetworkPerformanceMonitor.getInstance().reportHTTP(response.isSuccessful());
                    if (callback == null) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        callback.onFailure(new CtripHttpFailure(new SOAIOExceptionV2("HTTP " + response.code(), response)));
                    } else {
                        callback.onResponse(new CtripHttpResponse(response));
                    }
                } finally {
                    response.close();
                }
            }
        });
        return tag;
    }
}
