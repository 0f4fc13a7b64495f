package ctrip.common.hybrid;

import ctrip.android.view.h5.plugin.H5Plugin;

/**
 * Exposed to page JavaScript under TAG by HybridConfigInitializer; it serves no methods yet.
 */
public class H5NavBarPlugin extends H5Plugin {
    public static String TAG = "NavBar_a";
}
