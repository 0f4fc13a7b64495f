// Stand-in for the React Native container's loading plugin: its parameter and callback types.
package ctrip.android.reactnative.plugins;

public class CRNLoadingPlugin implements CRNPlugin {
    public static class ProgressParams {
    }

    public interface OnMaskBackCallback {
    }

    @Override
    public String getPluginName() {
        return "Loading";
    }
}
