/*
 * Keeps the network options NetworkInitializer passes in and shapes requests with them. init
 * stores the HTTP options, hands the SOTP client-ID provider to CommConfig and drops the cached
 * OkHttp client. The next getHttpClient then builds a client from the new options. resolveUrl
 * turns a service path into a full URL from the URL policy, and can redirect absolute URLs to a
 * test base. The client's interceptor adds the custom headers to each request and logs in debug
 * mode; cookies are kept in memory only when auto-set cookies are enabled.
 */
package ctrip.android.network;

import android.text.TextUtils;

import ctrip.android.http.HttpConfig;
import ctrip.android.httpv2.params.DefaultCTHTTPUrlPolicy;
import ctrip.business.comm.CommConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the network options NetworkInitializer passes in and applies them to every HTTP and SOTP request:
 * cookies, debug logging, custom headers, the base URL of service paths and the client-ID provider.
 */
public class NetworkConfigManager {
    private static final String TAG = "NetworkConfigManager";
    private static final NetworkConfigManager instance = new NetworkConfigManager();

    /**
     * Defaults stand in until init replaces them.
     */
    private HttpConfig.HttpConfigOptions httpOptions = new HttpConfig.HttpConfigOptions();
    private final DefaultCTHTTPUrlPolicy defaultUrlPolicy = new DefaultCTHTTPUrlPolicy();
    /**
     * Null until the first getHttpClient and again after each init.
     */
    private OkHttpClient client;

    public static class SOTPConfigOption {
        private CommConfig.ClientIDProvider clientIDProvider;

        public SOTPConfigOption setClientIDProvider(CommConfig.ClientIDProvider clientIDProvider) {
            this.clientIDProvider = clientIDProvider;
            return this;
        }
    }

    public static NetworkConfigManager getInstance() {
        return instance;
    }

    /**
     * sotpOption must not be null, since its field is read directly. Clients handed out before
     * this call keep their old options.
     */
    public synchronized void init(SOTPConfigOption sotpOption, HttpConfig.HttpConfigOptions options) {
        CommConfig.getInstance().setClientIDProvider(sotpOption.clientIDProvider);
        httpOptions = options;
        client = null;
    }

    /**
     * A service path goes on the URL policy's base URL. An absolute URL is kept, unless the
     * test_soa_base_url preference is set: then its path and query go to that base.
     */
    public String resolveUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // With no test base set, absolute URLs pass through unchanged.
            String testBase = SharedPreferenceUtil.getString("test_soa_base_url", "");
            if (TextUtils.isEmpty(testBase)) {
                return url;
            }
            // HttpUrl.get throws IllegalArgumentException on a URL it cannot parse.
            HttpUrl parsed = HttpUrl.get(url);
            String query = parsed.encodedQuery();
            // Path and query are kept encoded and the host is dropped: path "/x/y" with query
            // "z=1" becomes base B joined with "x/y?z=1".
            return join(testBase, parsed.encodedPath() + (query == null ? "" : "?" + query));
        }
        // A URL policy set in the options wins over the default one; the base URL it gives depends
        // on debug mode.
        DefaultCTHTTPUrlPolicy policy = httpOptions.getUrlPolicy() != null ? httpOptions.getUrlPolicy() : defaultUrlPolicy;
        return join(policy.getBaseUrl(httpOptions.isDebugMode()), url);
    }

    private static String join(String base, String path) {
        // Leaves exactly one slash at the seam: base "b/" with "/p" and base "b" with "p" both
        // give "b/p". Only one leading slash is stripped.
        String p = path.startsWith("/") ? path.substring(1) : path;
        return base.endsWith("/") ? base + p : base + "/" + p;
    }

    public synchronized OkHttpClient getHttpClient() {
        if (client == null) {
            // The options are captured at build time, so this client keeps them even if init later
            // swaps the field.
            final HttpConfig.HttpConfigOptions options = httpOptions;
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder request = chain.request().newBuilder();
                    // Headers are read on each request, so changes to the map show up without a
                    // rebuild. Null keys or values are skipped, and header() replaces a header of
                    // the same name.
                    Map<String, String> headers = options.getCustomerHeader();
                    if (headers != null) {
                        for (Map.Entry<String, String> e : headers.entrySet()) {
                            if (e.getKey() != null && e.getValue() != null) {
                                request.header(e.getKey(), e.getValue());
                            }
                        }
                    }
                    // The log line gives method, URL and status code, and is written only after
                    // the response arrives.
                    Response response = chain.proceed(request.build());
                    if (options.isDebugMode()) {
                        LogUtil.d(TAG, chain.request().method() + " " + chain.request().url() + " -> " + response.code());
                    }
                    return response;
                }
            });
            // Without this, OkHttp's default cookie jar stores and sends no cookies.
            if (options.isAutoSetCookie()) {
                builder.cookieJar(new MemoryCookieJar());
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * Cookies are kept per exact host and by name, in memory only, and are lost when a new client
     * replaces this one.
     */
    private static class MemoryCookieJar implements CookieJar {
        private final Map<String, Map<String, Cookie>> hosts = new ConcurrentHashMap<>();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // computeIfAbsent on a ConcurrentHashMap creates each host's map once, even under
            // concurrent responses.
            Map<String, Cookie> jar = hosts.computeIfAbsent(url.host(), new Function<String, Map<String, Cookie>>() {
                @Override
                public Map<String, Cookie> apply(String h) {
                    return new ConcurrentHashMap<>();
                }
            });
            for (Cookie cookie : cookies) {
                // A cookie with a name already stored replaces the older one.
                jar.put(cookie.name(), cookie);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            Map<String, Cookie> jar = hosts.get(url.host());
            // Returns a copy, so the caller cannot change the jar; an unknown host gets an empty
            // list.
            return jar == null ? Collections.<Cookie>emptyList() : new ArrayList<>(jar.values());
        }
    }
}
