// Stand-in for the H5 container's utility plugin base.
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

public class H5BaseUtilPlugin extends H5Plugin {
    public static String TAG = "Util_a";

    /** The app's utility plugin does the jump; the base only logs the request. */
    @JavascriptInterface
    public void crossPackageJumpUrl(String json) {
        writeLog(json);
    }
}
