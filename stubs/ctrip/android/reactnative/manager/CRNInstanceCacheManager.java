// Stand-in for the React Native container's instance cache: its reuse settings type only.
package ctrip.android.reactnative.manager;

public class CRNInstanceCacheManager {
    public static class ReuseInstanceConfig {
    }
}
