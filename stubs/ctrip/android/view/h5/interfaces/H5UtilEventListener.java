// Stand-in for the H5 container's utility events that the app's utility plugin serves.
package ctrip.android.view.h5.interfaces;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5WebView;

public interface H5UtilEventListener {
    void asyncExecuteJS(String script, H5WebView.JavaScriptExecuteResultListener listener);

    void startScanQRCode(H5URLCommand command);

    void callPhoneAfterPermission(H5URLCommand command);

    void startLiveNessFromCallback(H5URLCommand command, boolean needFaceDetect);
}
