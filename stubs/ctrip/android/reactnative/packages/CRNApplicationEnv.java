// Stand-in for the React Native container's application-environment module.
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

public class CRNApplicationEnv implements NativeModule {
    private final ReactApplicationContext context;

    public CRNApplicationEnv(ReactApplicationContext context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return "Application";
    }
}
