package ctrip.common.crn;

import ctrip.android.reactnative.plugins.CRNPlugin;

/**
 * URL plugin handed to the React Native container by AppInitializer.
 */
public class CRNURLPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "URL";
    }
}
