// Stand-in for the React Native container's instance manager: with no React Native, no instance or page exists.
package ctrip.android.reactnative.manager;

public class CRNInstanceManager {
    public static boolean isReactInstanceReady(Object instance) {
        return false;
    }

    public static boolean hasCRNPage(String url) {
        return false;
    }
}
