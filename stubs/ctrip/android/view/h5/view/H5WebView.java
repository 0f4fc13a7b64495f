// Stand-in for the H5 container's WebView: runs page JavaScript and binds the JavaScript plugins to their host.
package ctrip.android.view.h5.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.plugin.H5Plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class H5WebView extends WebView {
    private final Map<String, Object> jsInterfaces = new LinkedHashMap<>();

    @SuppressLint("SetJavaScriptEnabled")
    public H5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        if (HybridConfig.getHybridBusinessConfig() != null) {
            getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + HybridConfig.getHybridBusinessConfig().useragentAppName());
        }
    }

    /** Result of a script run through H5UtilEventListener.asyncExecuteJS. */
    public interface JavaScriptExecuteResultListener {
        void onResult(String result);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        jsInterfaces.put(name, object);
    }

    /**
     * Binds every plugin exposed to the page to its host: the activity (or the fragment's), the
     * container and this WebView.
     */
    public void addPluginAttachedView(Object host, H5WebView webView) {
        Activity activity = host instanceof Activity ? (Activity) host
                : host instanceof Fragment ? ((Fragment) host).getActivity() : null;
        for (Object object : jsInterfaces.values()) {
            if (object instanceof H5Plugin) {
                H5Plugin plugin = (H5Plugin) object;
                plugin.h5Activity = activity;
                plugin.h5Fragment = host instanceof H5Container ? (H5Container) host : null;
                plugin.mWebView = webView;
            }
        }
    }

    /** Runs a "javascript:" URL or a bare script in the page, on the main thread. */
    public void executeJS(String js) {
        final String script = js.startsWith("javascript:") ? js.substring("javascript:".length()) : js;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(() -> evaluateJavascript(script, null));
        }
    }

    /** Hybrid module pages are loaded from their unpacked package folder like any other URL. */
    public void loadUrlWithPackageCheck(String url, Map<String, String> headers) {
        if (headers == null) {
            loadUrl(url);
        } else {
            loadUrl(url, headers);
        }
    }
}
