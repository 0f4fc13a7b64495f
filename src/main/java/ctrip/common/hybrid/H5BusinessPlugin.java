package ctrip.common.hybrid;

import ctrip.android.view.h5.plugin.H5Plugin;

/**
 * Exposed to page JavaScript under a fixed name by HybridConfigInitializer; it serves no methods yet.
 */
public class H5BusinessPlugin extends H5Plugin {
}
