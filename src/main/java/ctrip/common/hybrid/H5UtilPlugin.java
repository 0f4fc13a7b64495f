/*
 * Lets a web page and native code call each other: it runs scripts in the page and returns their
 * results to Java listeners, jumps to hybrid module URLs, and starts QR scanning. Results leave
 * through asyncExcuteJS and come back through setValue, matched by a sequence id in a map guarded
 * by the plugin's lock. asyncExcuteJS, scanQRCode and crossPackageJumpUrl post their work to
 * mHandler, so web view and activity calls run on that handler's thread.
 */
package ctrip.common.hybrid;

import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.view.h5.interfaces.H5UtilEventListener;
import ctrip.android.view.h5.plugin.H5BaseUtilPlugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class H5UtilPlugin extends H5BaseUtilPlugin implements H5UtilEventListener {

    /**
     * Pending listeners keyed by the id string; an entry leaves when setValue answers it or when
     * clear empties the map.
     */
    private HashMap<String, H5WebView.JavaScriptExecuteResultListener> asyncExecuteListenerMap =
            new HashMap<String, H5WebView.JavaScriptExecuteResultListener>();
    private long lastSeqId;

    public void asyncExcuteJS(final String script, final H5WebView.JavaScriptExecuteResultListener listener) {
        String url = "";
        if (h5Fragment != null) {
            url = h5Fragment.getLoadURL();
        }
        // With this marker in the loaded URL the script is only logged; the listener is neither
        // stored nor called.
        if (url != null && url.contains("x1e_o28")) {
            LogUtil.e("x1e_o28: return async execute js:" + script);
            return;
        }

        synchronized (this) {
            // Ids follow the clock but never repeat, so two calls in one millisecond keep their own.
            lastSeqId = Math.max(lastSeqId + 1, System.currentTimeMillis());
            // If lastSeqId is 1700 and the clock reads 1700, the id is 1701, and setValue later
            // looks it up as the string "1701".
            final String seqId = lastSeqId + "";
            if (listener != null) {
                asyncExecuteListenerMap.put(seqId, listener);
            }
            Runnable runnable = new Runnable() {
                public void run() {
                    if (h5Fragment != null && h5Fragment.mWebView != null) {
                        // The script is quoted into a JS string for eval, and the result, carrying
                        // va and seqId, goes to setValue on the window object named by TAG; if the
                        // script throws, no seqId comes back and the listener stays unanswered.
                        String js =
                                "javascript:window." + TAG + ".setValue((function(){try {ret={}; ret.va=eval("
                                        + JSONObject.quote(script) + ");" + "ret.seqId=" + seqId + "; return JSON.stringify(ret);}"
                                        + "catch(exception) { return {}}})())";
                        h5Fragment.mWebView.executeJS(js);
                    } else if (mWebView != null) {
                        String js =
                                "javascript:window." + TAG + ".setValue((function(){try {ret={}; ret.va=eval("
                                        + JSONObject.quote(script) + ");" + "ret.seqId=" + seqId + "; return JSON.stringify(ret);}"
                                        + "catch(exception) { return {}}})())";
                        mWebView.executeJS(js);
                    }
                }
            };
            mHandler.post(runnable);
        }
    }

    /**
     * The page's answer to asyncExcuteJS: {"va": value, "seqId": id} goes to the listener of that id.
     */
    @JavascriptInterface
    public void setValue(String value) {
        try {
            JSONObject ret = new JSONObject(value);
            H5WebView.JavaScriptExecuteResultListener listener;
            synchronized (this) {
                // Removing under the lock answers each id at most once; an unknown or repeated
                // seqId finds no listener.
                listener = asyncExecuteListenerMap.remove(ret.optString("seqId"));
            }
            if (listener != null) {
                listener.onResult(ret.optString("va"));
            }
        } catch (Exception e) {
            LogUtil.e("async execute js: no result " + value);
        }
    }

    @Override
    public void asyncExecuteJS(String script, H5WebView.JavaScriptExecuteResultListener listener) {
        asyncExcuteJS(script, listener);
    }

    @Override
    public void clear() {
        super.clear();
        synchronized (this) {
            // Clearing the values view empties the whole map, so pending listeners are dropped
            // without an answer.
            asyncExecuteListenerMap.values().clear();
        }
        CtripEventBus.unregister(this);
    }

    @Override
    @JavascriptInterface
    public void crossPackageJumpUrl(String json) {
        writeLog(json);
        final H5URLCommand command = new H5URLCommand(json);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = command.getArgumentsDict();
                try {
                    String urlPath = jsonObject.optString("path");
                    String params = jsonObject.optString("param");
                    // param is appended straight after the module URL, so it has to carry its own
                    // separator, e.g. "?id=3".
                    String url = H5URL.getHybridModuleURL(urlPath);
                    h5Fragment.mWebView.loadUrlWithPackageCheck(url + params, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The page is answered with a null result even when the load failed.
                callBackToH5(command.getCallbackTagName(), null);
            }
        };
        mHandler.post(runnable);
    }

    @JavascriptInterface
    public void scanQRCode(String json) {
        writeLog(json);
        final H5URLCommand command = new H5URLCommand(json);
        Runnable runnable = new ScanQRCodeTask(this,command);
        mHandler.post(runnable);
    }

    @Override
    public void startScanQRCode(H5URLCommand command) {
        // The fragment is flagged before the scanner opens; ScanQRCodeBusTask then makes the bus
        // call.
        h5Fragment.setIsJumpToQrScanFragment(true);
        Runnable runnable = new ScanQRCodeBusTask(this,command);
        mHandler.post(runnable);
    }

    @Override
    public void callPhoneAfterPermission(H5URLCommand h5URLCommand) {

    }

    @Override
    public void startLiveNessFromCallback(H5URLCommand urlCommand, boolean needFaceDetect) {

    }

}
