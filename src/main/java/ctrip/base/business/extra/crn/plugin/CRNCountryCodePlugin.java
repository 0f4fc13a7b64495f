package ctrip.base.business.extra.crn.plugin;

import ctrip.android.reactnative.plugins.CRNPlugin;

/**
 * CountryCode plugin handed to the React Native container by AppInitializer.
 */
public class CRNCountryCodePlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "CountryCode";
    }
}
