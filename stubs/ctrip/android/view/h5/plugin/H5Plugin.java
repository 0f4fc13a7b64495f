// Stand-in for the H5 container's plugin base: the host, WebView and callback members the app's plugins use.
package ctrip.android.view.h5.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Plugin {
    /** Name the plugin is exposed under in page JavaScript. */
    public String TAG;
    public Activity h5Activity;
    public H5Container h5Fragment;
    public H5WebView mWebView;
    public H5URLCommand urlCommand;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public H5Plugin() {
    }

    protected H5Plugin(String tag) {
        TAG = tag;
    }

    public void writeLog(String log) {
        LogUtil.d("H5Plugin", getClass().getSimpleName() + ": " + log);
    }

    public void callBackToH5(String tagName, JSONObject data) {
        callBackToH5(tagName, null, data);
    }

    /**
     * Runs the page's callback: window.H5Callback({"tag": tagName, "message": message, "data": data}).
     * A command without a callback tag gets no answer.
     */
    public void callBackToH5(String tagName, String message, Object data) {
        if (tagName == null || tagName.isEmpty() || mWebView == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("tag", tagName);
            result.put("message", message == null ? "" : message);
            result.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            LogUtil.e("callBackToH5", e);
        }
        mWebView.executeJS("javascript:window.H5Callback&&window.H5Callback(" + result + ")");
    }

    /** Drops the work still queued for the page. */
    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
