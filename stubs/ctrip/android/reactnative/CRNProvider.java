// Stand-in for the React Native container's provider of its core plugins.
package ctrip.android.reactnative;

import ctrip.android.reactnative.plugins.CRNLoadingPlugin;
import ctrip.android.reactnative.plugins.CRNPlugin;

import java.util.ArrayList;
import java.util.List;

public class CRNProvider {
    public static List<CRNPlugin> providePlugins() {
        List<CRNPlugin> plugins = new ArrayList<>();
        plugins.add(new CRNLoadingPlugin());
        return plugins;
    }
}
