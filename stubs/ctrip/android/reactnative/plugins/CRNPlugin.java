// Stand-in for the React Native container's plugin type: a plugin is known by its name.
package ctrip.android.reactnative.plugins;

public interface CRNPlugin {
    String getPluginName();
}
