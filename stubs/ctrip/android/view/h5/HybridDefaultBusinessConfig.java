// Stand-in for the H5 container's business hooks that the app supplies.
package ctrip.android.view.h5;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;

import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.view.H5WebView;

import java.util.List;

import org.json.JSONObject;

public abstract class HybridDefaultBusinessConfig {

    public abstract void downloadFile(String zipUrl, String unzipPath, String filename);

    public abstract void checkToSetCookie();

    public abstract void clearMessageBoxMsg();

    public abstract void commonShare(Activity activity, String jsCallback, String shareParams, String type, String shareFlowID);

    public abstract Class getH5TestClazz();

    public abstract boolean getEnableWebviewZoom();

    public abstract void getMessageBoxMsgStatus(Context context, boolean forceCheck, HybridConfig.MessageBoxStatusCallback callback);

    public abstract String getUserId();

    public abstract String getExtSourceId();

    public abstract Activity getCurrentActivity();

    public abstract boolean defaultHideNavBar();

    public abstract H5BusinessJob getBusinessJob(int type);

    public abstract boolean isHomeCreated();

    public abstract boolean isMemberLogin();

    public abstract void openImageChooser(Activity activity, ValueCallback<Uri[]> callback);

    public abstract void putUserData(Context context, String key, String value);

    public abstract void addPlugins(Object activity, H5WebView webView, List<H5Plugin> pluginList);

    /** The stand-in container adds no init params of its own. */
    public JSONObject getHybridInitParams(Context context) {
        return null;
    }

    /** A debug build goes on past a certificate error; otherwise the WebView cancels the load. */
    public boolean handleWebViewSSLError(SslErrorHandler handler, boolean isAppDebug) {
        if (isAppDebug && handler != null) {
            handler.proceed();
            return true;
        }
        return false;
    }

    /** Appended to the WebView's user agent. */
    public String useragentAppName() {
        return "TripGourmet";
    }
}
