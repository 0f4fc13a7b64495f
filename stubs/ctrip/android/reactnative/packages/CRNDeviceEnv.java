// Stand-in for the React Native container's device-environment module.
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

public class CRNDeviceEnv implements NativeModule {
    private final ReactApplicationContext context;

    public CRNDeviceEnv(ReactApplicationContext context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return "Device";
    }
}
