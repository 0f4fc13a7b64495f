// Stand-in for the React Native container's page manager: opens a page for a plugin.
package ctrip.android.reactnative;

import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.plugins.CRNPlugin;

public interface IPageManager {
    void openPage(CRNPlugin plugin, String moduleName, ReadableMap params);
}
