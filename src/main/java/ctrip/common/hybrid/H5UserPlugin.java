package ctrip.common.hybrid;

import ctrip.android.view.h5.plugin.H5Plugin;

/**
 * Exposed to page JavaScript under its TAG by HybridConfigInitializer; it serves no methods yet.
 */
public class H5UserPlugin extends H5Plugin {
    public H5UserPlugin() {
        TAG = "User_a";
    }
}
