package ctrip.base.business.extra.crn.plugin;

import ctrip.android.reactnative.plugins.CRNPlugin;

/**
 * User plugin handed to the React Native container by AppInitializer.
 */
public class CRNUserPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "User";
    }
}
