// Stand-in for the React Native container's plugin registry: keeps the core plugins by name.
package ctrip.android.reactnative.manager;

import ctrip.android.reactnative.plugins.CRNPlugin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CRNPluginManager {
    private static final CRNPluginManager INSTANCE = new CRNPluginManager();
    private final Map<String, CRNPlugin> plugins = new LinkedHashMap<>();

    public static CRNPluginManager get() {
        return INSTANCE;
    }

    public void registCorePulgins(List<CRNPlugin> corePlugins) {
        if (corePlugins != null) {
            for (CRNPlugin plugin : corePlugins) {
                plugins.put(plugin.getPluginName(), plugin);
            }
        }
    }
}
