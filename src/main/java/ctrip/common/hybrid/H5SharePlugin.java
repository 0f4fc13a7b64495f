package ctrip.common.hybrid;

import ctrip.android.view.h5.plugin.H5Plugin;

/**
 * Exposed to page JavaScript under its TAG by HybridConfigInitializer; it serves no methods yet.
 */
public class H5SharePlugin extends H5Plugin {
    public H5SharePlugin() {
        TAG = "Share_a";
    }
}
